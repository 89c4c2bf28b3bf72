package com.tallavan.travel.widget.headerviewpager;

/**
 * The pager whose header follows the scroll of its pages' inner scrollers.
 */
public interface OuterScroller {
    /** Called by the inner scroller of page index when it joins. */
    void registerInner(int index, InnerScroller inner);

    /** Called by the inner scroller of page index when its content has moved up by y. */
    void onInnerScroll(int index, int y);
}
