/*
 * Callback for a date-time choice: subclasses must handle the chosen Date, while reacting to a
 * cancel is optional.
 */
package com.tallavan.travel.widget.datepicker;

import java.util.Date;

public abstract class  ChooseDateTimeListener{
    public abstract void onDateTimeSet(Date date);
    public void onDateTimeCancel(){}
}
