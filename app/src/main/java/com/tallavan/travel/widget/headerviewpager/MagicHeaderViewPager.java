package com.tallavan.travel.widget.headerviewpager;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A ViewPager under a header that scrolls away with the current page. The header (the views given
 * to addHeaderView, then the tabs area that a subclass fills in initTabsArea) floats over the
 * pager; each page's inner scroller keeps room for it and reports its scroll, and the header moves
 * up as far as that scroll, until only the tabs area is left. Vertical drags that start on the
 * header go to the current page. A tab tapped again is reported to the OnClickListener with its
 * position.
 */
public abstract class MagicHeaderViewPager extends FrameLayout implements OuterScroller {

    public interface OnHeaderScrollListener {
        /** y is how far the header has moved up. */
        void onHeaderScroll(int y);
    }

    private final ViewPager viewPager;
    private final LinearLayout header;
    private final SparseArray<InnerScroller> inners = new SparseArray<>();
    private final int touchSlop;
    private ViewGroup tabsArea;
    private com.tallavan.travel.interfaces.OnClickListener onClickListener;
    private OnHeaderScrollListener onHeaderScrollListener;
    private float downX, downY;
    private boolean onHeader, forwarding;

    public MagicHeaderViewPager(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.VERTICAL);
        header.addView(tabsContainer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        header.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                if (b - t != ob - ot) {
                    for (int i = 0; i < inners.size(); i++) {
                        inners.valueAt(i).setHeaderSpace(b - t);
                    }
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                InnerScroller inner = inners.get(position);
                if (inner != null) {
                    inner.syncScroll(-(int) header.getTranslationY());
                    moveHeader(inner.getInnerScrollY());
                }
            }
        });
        initTabsArea(tabsContainer);
    }

    /** Fills the part of the header that stays on screen, typically with tabs. */
    protected abstract void initTabsArea(LinearLayout container);

    public void setTabsArea(ViewGroup tabsArea) {
        this.tabsArea = tabsArea;
    }

    public void setTabLayout(TabLayout tabLayout) {
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (onClickListener != null) {
                    onClickListener.onItemClick(tab.getPosition());
                }
            }
        });
    }

    public void addHeaderView(View view) {
        header.addView(view, header.getChildCount() - 1,
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Sets the pages; fragment pages that hold an inner scroller are told their position. */
    public void setPagerAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment page = adapter instanceof FragmentPagerAdapter ? ((FragmentPagerAdapter) adapter).getItem(i)
                    : adapter instanceof FragmentStatePagerAdapter ? ((FragmentStatePagerAdapter) adapter).getItem(i) : null;
            if (page instanceof InnerScrollerContainer) {
                ((InnerScrollerContainer) page).setOuterScroller(this, i);
            }
        }
    }

    /** The header's height less the tabs area, i.e. how far it can move up. */
    public int getmHeaderHeightExcludeTabs() {
        return header.getHeight() - (tabsArea == null ? 0 : tabsArea.getHeight());
    }

    public void setOnClickListener(com.tallavan.travel.interfaces.OnClickListener listener) {
        onClickListener = listener;
    }

    public void setOnHeaderScrollListener(OnHeaderScrollListener listener) {
        onHeaderScrollListener = listener;
    }

    @Override
    public void registerInner(int index, InnerScroller inner) {
        inners.put(index, inner);
        inner.setHeaderSpace(header.getHeight());
    }

    @Override
    public void onInnerScroll(int index, int y) {
        if (index == viewPager.getCurrentItem()) {
            moveHeader(y);
        }
    }

    private void moveHeader(int y) {
        int moved = Math.max(0, Math.min(y, getmHeaderHeightExcludeTabs()));
        if (moved != -(int) header.getTranslationY()) {
            header.setTranslationY(-moved);
            if (onHeaderScrollListener != null) {
                onHeaderScrollListener.onHeaderScroll(moved);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            onHeader = downY < header.getY() + header.getHeight();
            forwarding = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && onHeader && !forwarding
                && Math.abs(ev.getY() - downY) > touchSlop && Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
            forwarding = true;
            MotionEvent down = MotionEvent.obtain(ev);
            down.setAction(MotionEvent.ACTION_DOWN);
            forward(down);
            down.recycle();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (forwarding) {
            forward(ev);
        }
        return forwarding;
    }

    /** Hands a drag that started on the header to the current page's inner scroller. */
    private void forward(MotionEvent ev) {
        InnerScroller inner = inners.get(viewPager.getCurrentItem());
        if (inner instanceof View) {
            View target = (View) inner;
            int[] mine = new int[2], its = new int[2];
            getLocationOnScreen(mine);
            target.getLocationOnScreen(its);
            MotionEvent event = MotionEvent.obtain(ev);
            event.offsetLocation(mine[0] - its[0], mine[1] - its[1]);
            target.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
