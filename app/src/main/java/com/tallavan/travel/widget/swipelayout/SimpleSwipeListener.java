package com.tallavan.travel.widget.swipelayout;

/**
 * A SwipeListener to extend when only some of its calls matter; the others do nothing.
 */
public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }
}
