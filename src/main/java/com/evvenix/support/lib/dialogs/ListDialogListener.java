/*
 * Both methods run on each item tap, onItemSelected first, with the same index.
 */
package com.evvenix.support.lib.dialogs;

/**
 * Choices in a {@link ListDialogFragment}.
 */
public interface ListDialogListener {

    /** An item was tapped: its text, its index and the dialog's request code. */
    void onItemClick(String item, int selectedIndex, int requestCode);

    void onItemSelected(int selectedIndex);
}
