/*
 * Callback for alert buttons, looked up on the dialog's listener, then its target fragment, then
 * its activity.
 */
package com.evvenix.support.lib.dialogs;

import com.evvenix.bean.Params;

/**
 * Button taps of a {@link SimpleDialogFragment}; requestCode and params are the ones given to its
 * builder.
 */
public interface DialogButtonListener {

    void onPositiveButtonClicked(int requestCode, Params params);

    void onNegativeButtonClicked(int requestCode, Params params);

    void onNeutralButtonClicked(int requestCode, Params params);
}
