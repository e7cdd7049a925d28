package com.evvenix.viewtemplet.listener;

/**
 * Interface to listen for events relating to list items.
 */
public interface ItemActionListener {


    /**
     * Gives only the start position of a move; the target arrives separately through onItemDrop.
     */
    void onItemMove(int fromPosition);

    void onItemDrop(int toPosition);

    void onItemDismiss(int position);

    void onItemClick2(int position);

    void onItemLongClick(int position);
}
