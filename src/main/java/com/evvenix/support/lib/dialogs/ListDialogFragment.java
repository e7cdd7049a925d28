/*
 * Shows the builder's string array as an AlertDialog list. A tap on an item finds a
 * ListDialogListener with getListener, preferring the one the builder set, and sends it first the
 * index, then the text, index and request code. Button taps do nothing beyond the closing the
 * dialog does itself.
 */
package com.evvenix.support.lib.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

/**
 * Dialog listing items; a tap on one is reported to a {@link ListDialogListener} and closes it.
 */
public class ListDialogFragment extends BaseDialogFragment {

    private static final String ARG_ITEMS = "items";

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    @Override
    protected void buildContent(AlertDialog.Builder builder, Bundle args) {
        final String[] items = args.getStringArray(ARG_ITEMS);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Looked up on each tap rather than captured when the list is built.
                ListDialogListener listener = getListener(ListDialogListener.class);
                if (listener != null) {
                    listener.onItemSelected(which);
                    // which is the tapped position in items, e.g. the third item gives index 2 and
                    // text items[2].
                    listener.onItemClick(items[which], which, getRequestCode());
                }
            }
        });
    }

    /** The buttons only close the list. */
    @Override
    protected void onButtonClicked(int which) {
    }

    public static class Builder extends BaseDialogBuilder<Builder> {

        private ListDialogListener mItemListener;

        protected Builder(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager);
        }

        public Builder setItems(String[] items) {
            mArgs.putStringArray(ARG_ITEMS, items);
            return this;
        }

        public Builder setListener(ListDialogListener listener) {
            mItemListener = listener;
            return this;
        }

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        protected BaseDialogFragment newDialog() {
            return new ListDialogFragment();
        }

        @Override
        public BaseDialogFragment build() {
            BaseDialogFragment dialog = super.build();
            // Set after super.build(), so a listener given here takes precedence over the target
            // fragment and the activity.
            dialog.mListener = mItemListener;
            return dialog;
        }
    }
}
