package com.evvenix.viewtemplet.listener;

/**
 * Receives the new index whenever the selected position changes.
 */
public interface IndexCallback {
    public void onIndexChanged(int index);
}
