package com.tallavan.travel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An MGridView that takes no touches, so taps on it go to the view around it.
 */
public class NoClickGridView extends MGridView {

    public NoClickGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }
}
