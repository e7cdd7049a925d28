/*
 * Message dialog whose builder carries the button listener and puts it on the fragment during
 * build(), so the caller can show it in one call. Button taps follow the base class rules and go
 * to that listener, else to the target fragment or activity.
 */
package com.evvenix.support.lib.dialogs;

import android.content.Context;
import android.support.v4.app.FragmentManager;

/**
 * Message dialog whose builder takes the button listener and can force an answer.
 */
public class SimpleDialogFragment2 extends BaseDialogFragment {

    public static MessageDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new MessageDialogBuilder(context, fragmentManager);
    }

    public static class MessageDialogBuilder extends BaseDialogBuilder<MessageDialogBuilder> {

        private DialogButtonListener mButtonListener;

        protected MessageDialogBuilder(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager);
        }

        public MessageDialogBuilder setMessage(CharSequence message) {
            mArgs.putCharSequence(ARG_MESSAGE, message);
            return this;
        }

        public MessageDialogBuilder setButtonListener(DialogButtonListener listener) {
            mButtonListener = listener;
            return this;
        }

        /** A forced dialog cannot be dismissed by back or an outside tap, only by its buttons. */
        public MessageDialogBuilder setForceMode(boolean force) {
            // The inverse of setCancelable, so whichever of the two is called last decides.
            return setCancelable(!force);
        }

        @Override
        protected MessageDialogBuilder self() {
            return this;
        }

        @Override
        protected BaseDialogFragment newDialog() {
            return new SimpleDialogFragment2();
        }

        @Override
        public BaseDialogFragment build() {
            BaseDialogFragment dialog = super.build();
            // Null when no listener was given, and taps then fall through to the target fragment
            // or activity.
            dialog.mListener = mButtonListener;
            return dialog;
        }
    }
}
