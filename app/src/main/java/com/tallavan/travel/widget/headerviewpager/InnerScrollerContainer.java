package com.tallavan.travel.widget.headerviewpager;

/**
 * A MagicHeaderViewPager page (a fragment) that holds an inner scroller.
 */
public interface InnerScrollerContainer {
    /** Hands the page the pager and its position, for its inner scroller to register with. */
    void setOuterScroller(OuterScroller outerScroller, int myPosition);

    InnerScroller getInnerScroller();
}
