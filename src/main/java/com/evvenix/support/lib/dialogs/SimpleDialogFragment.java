/*
 * Plain message dialog using the base class's button handling. Its listener is attached after
 * build() with setDialogListener, before show(dialog), or else found on the target fragment or
 * activity.
 */
package com.evvenix.support.lib.dialogs;

import android.content.Context;
import android.support.v4.app.FragmentManager;

/**
 * Message dialog with up to three buttons; taps are reported to a {@link DialogButtonListener}.
 */
public class SimpleDialogFragment extends BaseDialogFragment {

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    public void setDialogListener(DialogButtonListener listener) {
        // Overwrites any listener already set; it takes precedence over the target fragment and
        // activity.
        mListener = listener;
    }

    public static class Builder extends BaseDialogBuilder<Builder> {

        protected Builder(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager);
        }

        public Builder setMessage(int messageResId) {
            return setMessage(mContext.getText(messageResId));
        }

        public Builder setMessage(CharSequence message) {
            mArgs.putCharSequence(ARG_MESSAGE, message);
            return this;
        }

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        protected BaseDialogFragment newDialog() {
            return new SimpleDialogFragment();
        }

        @Override
        public SimpleDialogFragment build() {
            // The cast holds because newDialog here always returns a SimpleDialogFragment, letting
            // callers reach setDialogListener without casting.
            return (SimpleDialogFragment) super.build();
        }
    }
}
