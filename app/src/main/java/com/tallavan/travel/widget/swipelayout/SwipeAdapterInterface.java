package com.tallavan.travel.widget.swipelayout;

/**
 * An adapter whose rows hold a SwipeLayout.
 */
public interface SwipeAdapterInterface {
    /** The id of the SwipeLayout in the row at position. */
    int getSwipeLayoutResourceId(int position);
}
