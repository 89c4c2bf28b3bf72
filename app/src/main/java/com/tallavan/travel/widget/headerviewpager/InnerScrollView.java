package com.tallavan.travel.widget.headerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A ScrollView for a MagicHeaderViewPager page: a column holding an empty space as tall as the
 * pager's header, then the content given to setContentView.
 */
public class InnerScrollView extends ScrollView implements InnerScroller {
    private final LinearLayout column;
    private final View space;
    private OuterScroller outer;
    private int index;

    public InnerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        space = new View(context);
        column.addView(space, LayoutParams.MATCH_PARENT, 0);
        addView(column, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setContentView(View content) {
        column.addView(content, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /** Removes the content, keeping the header space. */
    public void clearContent() {
        column.removeViews(1, column.getChildCount() - 1);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (outer != null) {
            outer.onInnerScroll(index, t);
        }
    }

    @Override
    public void register2Outer(OuterScroller outerScroller, int index) {
        outer = outerScroller;
        this.index = index;
        if (outer != null) {
            outer.registerInner(index, this);
        }
    }

    @Override
    public void setHeaderSpace(int height) {
        space.getLayoutParams().height = height;
        space.requestLayout();
    }

    @Override
    public int getInnerScrollY() {
        return getScrollY();
    }

    @Override
    public void syncScroll(int y) {
        if (getScrollY() < y) {
            scrollTo(0, y);
        }
    }

    @Override
    public void scrollToInnerTop() {
        scrollTo(0, 0);
    }
}
