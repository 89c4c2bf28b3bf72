package com.tallavan.travel.widget.headerviewpager;

/**
 * A page's scrolling view under a MagicHeaderViewPager header: it keeps room for the header at its
 * top and tells the pager how far its content has scrolled.
 */
public interface InnerScroller {
    /** Joins the pager as page index; a null pager is ignored. */
    void register2Outer(OuterScroller outerScroller, int index);

    /** The height to keep free above the content. */
    void setHeaderSpace(int height);

    /** How far the content has moved up; at least the header space once scrolled past it. */
    int getInnerScrollY();

    /** Scrolls the content up to y if it is less far, so that it lines up with the header. */
    void syncScroll(int y);

    void scrollToInnerTop();
}
