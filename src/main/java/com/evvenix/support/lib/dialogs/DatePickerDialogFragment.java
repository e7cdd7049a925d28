/*
 * Shows a DatePicker starting on the builder's date, or on the current day when none was given. On
 * a positive or negative tap it rebuilds the picked day as a Date and passes it, with the request
 * code, to whichever DatePickerCallback getListener finds; neutral taps are ignored.
 */
package com.evvenix.support.lib.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Dialog with a date picker; button taps report the picked date to a {@link DatePickerCallback}.
 */
public class DatePickerDialogFragment extends BaseDialogFragment {

    private static final String ARG_DATE = "date";

    private DatePicker mPicker;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    @Override
    protected void buildContent(AlertDialog.Builder builder, Bundle args) {
        Calendar calendar = Calendar.getInstance();
        // The current time is the default when the arguments hold no date.
        calendar.setTimeInMillis(args.getLong(ARG_DATE, calendar.getTimeInMillis()));
        // Kept in a field because the button handler reads the picker's state at tap time.
        mPicker = new DatePicker(getActivity());
        mPicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        builder.setView(mPicker);
    }

    @Override
    protected void onButtonClicked(int which) {
        DatePickerCallback callback = getListener(DatePickerCallback.class);
        if (callback == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // Clearing first leaves hour, minute, second and millisecond at zero, so the Date is
        // midnight of the picked day in the default time zone; month is zero-based in both
        // Calendar and DatePicker.
        calendar.clear();
        calendar.set(mPicker.getYear(), mPicker.getMonth(), mPicker.getDayOfMonth());
        if (which == DialogInterface.BUTTON_POSITIVE) {
            callback.onPositiveButtonClicked(getRequestCode(), calendar.getTime());
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            callback.onNegativeButtonClicked(getRequestCode(), calendar.getTime());
        }
    }

    public static class Builder extends BaseDialogBuilder<Builder> {

        protected Builder(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager);
        }

        /** The date the picker starts on. */
        public Builder setDate(Date date) {
            // Stored as epoch milliseconds so it fits in the arguments; date must not be null.
            mArgs.putLong(ARG_DATE, date.getTime());
            return this;
        }

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        protected BaseDialogFragment newDialog() {
            return new DatePickerDialogFragment();
        }
    }
}
