package com.tallavan.travel.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tallavan.travel.widget.SlideBar;

/**
 * An A to Z index bar that reports the letter touched.
 */
public class SidebarView extends SlideBar {

    public interface OnLetterClickedListener {
        void onLetterClicked(String str);
    }

    public SidebarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    }

    public void setOnLetterClickedListener(final OnLetterClickedListener listener) {
        setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter, int index) {
                listener.onLetterClicked(letter);
            }
        });
    }
}
