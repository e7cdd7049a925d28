/*
 * Receives the picked date for positive and negative taps; neutral taps are never reported here.
 */
package com.evvenix.support.lib.dialogs;

import java.util.Date;

/**
 * Button taps of a {@link DatePickerDialogFragment}, with the date picked.
 */
public interface DatePickerCallback {

    void onPositiveButtonClicked(int requestCode, Date date);

    void onNegativeButtonClicked(int requestCode, Date date);
}
