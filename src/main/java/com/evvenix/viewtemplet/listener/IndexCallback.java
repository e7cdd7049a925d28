package com.evvenix.viewtemplet.listener;

/**
 * Receives the position of a clicked row.
 */
public interface IndexCallback {
    public void onItemClicked(int index);
}
