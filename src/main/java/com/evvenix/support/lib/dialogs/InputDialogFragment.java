/*
 * Puts an EditText in the dialog body, filled with the builder's starting text and limited to its
 * max lines. On any button tap, the current field text and the request code go to the
 * InputCallback found by getListener; a neutral or any other id falls into the neutral callback.
 */
package com.evvenix.support.lib.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;

/**
 * Dialog with a text field; button taps report the text to an {@link InputCallback}.
 */
public class InputDialogFragment extends BaseDialogFragment {

    private static final String ARG_TEXT = "input_text";
    private static final String ARG_MAX_LINES = "max_lines";

    private EditText mInput;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    @Override
    protected void buildContent(AlertDialog.Builder builder, Bundle args) {
        mInput = new EditText(getActivity());
        // Integer.MAX_VALUE when no limit was set, which leaves the line count effectively
        // unbounded.
        mInput.setMaxLines(args.getInt(ARG_MAX_LINES, Integer.MAX_VALUE));
        CharSequence text = args.getCharSequence(ARG_TEXT);
        if (text != null) {
            mInput.setText(text);
            // Puts the cursor after the starting text, e.g. a length of 5 puts it at index 5.
            mInput.setSelection(text.length());
        }
        builder.setView(mInput);
    }

    @Override
    protected void onButtonClicked(int which) {
        InputCallback callback = getListener(InputCallback.class);
        if (callback == null) {
            return;
        }
        // Read at tap time, so the text is whatever the user typed, possibly empty.
        String text = mInput.getText().toString();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            callback.onPositiveButtonClicked(getRequestCode(), text);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            callback.onNegativeButtonClicked(getRequestCode(), text);
        } else {
            callback.onNeutralButtonClicked(getRequestCode(), text);
        }
    }

    public static class Builder extends BaseDialogBuilder<Builder> {

        protected Builder(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager);
        }

        /** The text the field starts with. */
        public Builder setInputText(CharSequence text) {
            mArgs.putCharSequence(ARG_TEXT, text);
            return this;
        }

        public Builder setMaxLines(int maxLines) {
            // Stored in the arguments, so it travels with the fragment like the other settings.
            mArgs.putInt(ARG_MAX_LINES, maxLines);
            return this;
        }

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        protected BaseDialogFragment newDialog() {
            return new InputDialogFragment();
        }
    }
}
