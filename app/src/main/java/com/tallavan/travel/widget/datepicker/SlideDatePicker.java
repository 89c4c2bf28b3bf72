package com.tallavan.travel.widget.datepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A date picker dialog shown through a FragmentManager. It opens on the initial date; with
 * setNeedMax(true) no date after the max date (today if none is given) can be picked. The picked
 * date, or the cancel, goes to the ChooseDateTimeListener.
 */
public class SlideDatePicker {
    private static final String TAG = "SlideDatePicker";
    private final FragmentManager fragmentManager;
    private final Date initialDate, maxDate;
    private final boolean needMax;
    private ChooseDateTimeListener listener;

    private SlideDatePicker(Builder builder) {
        fragmentManager = builder.fragmentManager;
        initialDate = builder.initialDate;
        maxDate = builder.maxDate;
        needMax = builder.needMax;
    }

    public void setListener(ChooseDateTimeListener listener) {
        this.listener = listener;
    }

    public void show() {
        DateDialog dialog = new DateDialog();
        dialog.picker = this;
        dialog.show(fragmentManager, TAG);
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private Date initialDate, maxDate;
        private boolean needMax;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setInitialDate(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        public Builder setMaxDate(Date maxDate) {
            this.maxDate = maxDate;
            return this;
        }

        public Builder setNeedMax(boolean needMax) {
            this.needMax = needMax;
            return this;
        }

        public SlideDatePicker build() {
            return new SlideDatePicker(this);
        }
    }

    /** The dialog itself; one that the system recreates without its picker picks nothing. */
    public static class DateDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        private SlideDatePicker picker;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar calendar = Calendar.getInstance();
            if (picker != null && picker.initialDate != null) {
                calendar.setTime(picker.initialDate);
            }
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            if (picker != null && picker.needMax) {
                dialog.getDatePicker().setMaxDate(picker.maxDate != null ? picker.maxDate.getTime() : System.currentTimeMillis());
            }
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            if (picker != null && picker.listener != null) {
                Calendar calendar = Calendar.getInstance();
                if (picker.initialDate != null) {
                    calendar.setTime(picker.initialDate);
                }
                calendar.set(year, month, dayOfMonth);
                picker.listener.onDateTimeSet(calendar.getTime());
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (picker != null && picker.listener != null) {
                picker.listener.onDateTimeCancel();
            }
        }
    }
}
