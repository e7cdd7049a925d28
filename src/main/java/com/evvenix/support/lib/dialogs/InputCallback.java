/*
 * Receives the field's text as it is when any of the three buttons is tapped.
 */
package com.evvenix.support.lib.dialogs;

/**
 * Button taps of an {@link InputDialogFragment}, with the text entered.
 */
public interface InputCallback {

    void onPositiveButtonClicked(int requestCode, String text);

    void onNegativeButtonClicked(int requestCode, String text);

    void onNeutralButtonClicked(int requestCode, String text);
}
