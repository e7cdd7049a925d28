/*
 * Wraps a Dialog that shows a loading layout for one Activity. The constructor builds the dialog
 * up front. show, showWithMessage, dismiss and setOnCancelListener each skip the call when the
 * activity is finishing, and they print rather than throw any exception raised by the dialog.
 */
package com.evvenix.support.component.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.support.component.ResourceIds;

public class LoadingDialog {
    private Activity activity;

    private Dialog dialog;

    private TextView loadingText;

    /**
     * Touches outside the dialog never close it; whether the back key cancels it is left to the
     * Dialog default and setCancelable.
     */
    public LoadingDialog(Activity activity) {
        this.activity = activity;
        LinearLayout dialogView = (LinearLayout) LayoutInflater.from(activity).inflate(
                ResourceIds.layout.loading, null);
        loadingText = (TextView) dialogView.findViewById(ResourceIds.id.wait_loading_text);
        dialog = new Dialog(this.activity, ResourceIds.style.dialog);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Unlike the other methods, this one has no finishing check and no exception handling.
     */
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public boolean isShowing() {
        // Returns false once the activity is finishing, even if the dialog is still on screen.
        if (dialog == null || activity == null || activity.isFinishing()) {
            return false;
        }
        return dialog.isShowing();
    }

    public void show() {
        try {
            if (dialog == null || activity == null || activity.isFinishing()) {
                return;
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showWithMessage(String message) {
        try {
            if (dialog == null || activity == null || activity.isFinishing()) {
                return;
            }
            // The new text remains for later plain show() calls, since nothing resets it.
            loadingText.setText(message);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        try {
            if (dialog == null || activity == null || activity.isFinishing()) {
                return;
            }
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        try {
            if (dialog == null || activity == null || activity.isFinishing()) {
                return;
            }
            dialog.setOnCancelListener(cancelListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
