package com.tallavan.travel.widget.datepicker;

/**
 * Reports the date as three separate ints rather than as a Date.
 */
public interface DateChangedListener {

    /**
     * Date changed callback
     * Called each time the date changes on the view
     */
    void onDateChanged(int year, int monthOfYear, int dayOfMonth);
}
