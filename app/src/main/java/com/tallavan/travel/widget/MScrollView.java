package com.tallavan.travel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.tallavan.travel.interfaces.OnMyScrollChangeListener;

/**
 * A ScrollView that reports each scroll change to an OnMyScrollChangeListener.
 */
public class MScrollView extends ScrollView {
    private OnMyScrollChangeListener listener;

    public MScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnMyScrollChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
