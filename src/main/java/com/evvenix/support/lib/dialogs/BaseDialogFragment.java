/*
 * Turns the arguments a builder stored into an AlertDialog. A title and each of the positive,
 * negative and neutral buttons appear only when their text is non-empty, and buildContent then
 * adds the body. All buttons share one click listener that passes the button id to
 * onButtonClicked, which subclasses override to report their own data. getListener looks up the
 * receiver at tap time, so the one used is whichever qualifies when the button is pressed.
 */
package com.evvenix.support.lib.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.evvenix.bean.Params;

/**
 * Alert dialog built from the texts its builder put in the arguments. Button taps go to the
 * listener set on the dialog, else to the target fragment, else to the activity, whichever
 * implements the callback type ({@link DialogButtonListener} unless a subclass uses another).
 */
public abstract class BaseDialogFragment extends DialogFragment {

    static final String ARG_TITLE = "title";
    static final String ARG_MESSAGE = "message";
    static final String ARG_POSITIVE = "positive_button";
    static final String ARG_NEGATIVE = "negative_button";
    static final String ARG_NEUTRAL = "neutral_button";
    static final String ARG_REQUEST_CODE = "request_code";

    /** Set by the builder or by callers; not kept when the dialog is recreated. */
    Object mListener;
    Fragment mTarget;
    Params mParams;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must have been set, as build() does; a dialog created directly has none.
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        CharSequence title = args.getCharSequence(ARG_TITLE);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onButtonClicked(which);
            }
        };
        CharSequence text = args.getCharSequence(ARG_POSITIVE);
        if (!TextUtils.isEmpty(text)) {
            builder.setPositiveButton(text, onClick);
        }
        text = args.getCharSequence(ARG_NEGATIVE);
        if (!TextUtils.isEmpty(text)) {
            builder.setNegativeButton(text, onClick);
        }
        text = args.getCharSequence(ARG_NEUTRAL);
        if (!TextUtils.isEmpty(text)) {
            builder.setNeutralButton(text, onClick);
        }
        // Runs after the buttons are added, so subclasses only supply the body.
        buildContent(builder, args);
        return builder.create();
    }

    /** Adds the message; list, input and date dialogs add their own view instead. */
    protected void buildContent(AlertDialog.Builder builder, Bundle args) {
        CharSequence message = args.getCharSequence(ARG_MESSAGE);
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
    }

    /** which is one of DialogInterface.BUTTON_POSITIVE, _NEGATIVE, _NEUTRAL. */
    protected void onButtonClicked(int which) {
        DialogButtonListener listener = getListener(DialogButtonListener.class);
        if (listener == null) {
            return;
        }
        if (which == DialogInterface.BUTTON_POSITIVE) {
            listener.onPositiveButtonClicked(getRequestCode(), mParams);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            listener.onNegativeButtonClicked(getRequestCode(), mParams);
        } else {
            listener.onNeutralButtonClicked(getRequestCode(), mParams);
        }
    }

    protected int getRequestCode() {
        // 0 when the builder set no request code.
        return getArguments().getInt(ARG_REQUEST_CODE);
    }

    protected <L> L getListener(Class<L> type) {
        // isInstance is false for null, so unset fields are skipped and the search moves on; e.g.
        // with no listener and no target, an activity implementing the type receives the call.
        if (type.isInstance(mListener)) {
            return type.cast(mListener);
        }
        if (type.isInstance(mTarget)) {
            return type.cast(mTarget);
        }
        if (type.isInstance(getActivity())) {
            return type.cast(getActivity());
        }
        // Null when none of the three implements the type, and callers then report nothing.
        return null;
    }
}
