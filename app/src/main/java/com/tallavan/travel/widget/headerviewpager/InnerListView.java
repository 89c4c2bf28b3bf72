package com.tallavan.travel.widget.headerviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tallavan.travel.widget.MultiStateView;

/**
 * A ListView for a MagicHeaderViewPager page. Its first header row is an empty space as tall as
 * the pager's header, so item positions start at 1; a custom empty view is shown in a footer while
 * the adapter has no items.
 */
public class InnerListView extends ListView implements InnerScroller {
    private final View space;
    private OuterScroller outer;
    private int index;
    private View emptyView;
    private OnScrollListener scrollListener;
    /** The scroll asked for by scrollInner until the next layout makes it so; -1 for none. */
    private int pendingScroll = -1;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            showEmpty();
        }
    };

    public InnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        space = new View(context);
        space.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(space, null, false);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (outer != null) {
                    outer.onInnerScroll(index, getInnerScrollY());
                }
                if (scrollListener != null) {
                    scrollListener.onScroll(view, first, visible, total);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterDataSetObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        showEmpty();
    }

    public void setCustomEmptyView(MultiStateView view) {
        emptyView = view;
        // Held in a frame that shrinks to nothing while the view is gone.
        FrameLayout holder = new FrameLayout(getContext());
        holder.addView(view);
        addFooterView(holder, null, false);
        showEmpty();
    }

    private void showEmpty() {
        if (emptyView != null) {
            ListAdapter adapter = getAdapter();
            boolean empty = adapter == null || adapter.getCount() == getHeaderViewsCount() + getFooterViewsCount();
            emptyView.setVisibility(empty ? VISIBLE : GONE);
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
        int scroll = getInnerScrollY(), old = space.getLayoutParams().height;
        space.getLayoutParams().height = height;
        space.requestLayout();
        // A list still showing (part of) the old space keeps its scroll, and so its top row.
        if (scroll <= old && (pendingScroll >= 0 || getFirstVisiblePosition() == 0)) {
            scrollInner(Math.min(scroll, height));
        }
    }

    /**
     * Puts the list at scroll y, by placing its first item (the header space can't be selected,
     * and out of touch mode a selection skips to the next item that can).
     */
    private void scrollInner(int y) {
        pendingScroll = y;
        setSelectionFromTop(1, space.getLayoutParams().height - y);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        pendingScroll = -1;
    }

    @Override
    public int getInnerScrollY() {
        if (pendingScroll >= 0) {
            return pendingScroll;
        } else if (getFirstVisiblePosition() > 0) {
            return space.getLayoutParams().height;
        }
        return getChildCount() == 0 ? 0 : -getChildAt(0).getTop();
    }

    @Override
    public void syncScroll(int y) {
        if (getInnerScrollY() < y) {
            scrollInner(y);
        }
    }

    @Override
    public void scrollToInnerTop() {
        scrollInner(0);
    }
}
