package com.tallavan.travel.widget.materialrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Wraps one scrolling child (a RecyclerView) with pull to refresh and pull-up load more. Pulling
 * the child down at its top, or up at its bottom when setLoadMore(true), moves it by half the drag;
 * let go past the threshold, it stays open on a spinner and the listener's onRefresh or
 * onRefreshLoadMore runs until finishRefresh or finishRefreshLoadMore closes it again.
 */
public class MaterialRefreshLayout extends FrameLayout {
    private final int threshold, touchSlop;
    private ProgressBar headerProgress, footerProgress;
    private View target;
    private MaterialRefreshListener listener;
    private boolean loadMore, refreshing, loadingMore;
    private float downY;
    /** 1 while pulled down, -1 while pulled up, 0 otherwise. */
    private int pull;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (64 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        target = getChildAt(0);
        headerProgress = spinner(Gravity.TOP);
        footerProgress = spinner(Gravity.BOTTOM);
    }

    private ProgressBar spinner(int gravity) {
        ProgressBar bar = new ProgressBar(getContext());
        int size = threshold * 2 / 3;
        LayoutParams lp = new LayoutParams(size, size, gravity | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = lp.bottomMargin = (threshold - size) / 2;
        bar.setVisibility(INVISIBLE);
        addView(bar, lp);
        return bar;
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void finishRefresh() {
        refreshing = false;
        close(headerProgress);
    }

    public void finishRefreshLoadMore() {
        loadingMore = false;
        close(footerProgress);
    }

    private void close(ProgressBar progress) {
        progress.setVisibility(INVISIBLE);
        target.animate().translationY(0);
        if (listener != null) {
            listener.onfinish();
        }
    }

    /** Decides from a move whether the gesture is a pull; true once it is one. */
    private boolean checkPull(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pull = 0;
        } else if (pull == 0 && ev.getActionMasked() == MotionEvent.ACTION_MOVE && listener != null
                && target != null && !refreshing && !loadingMore) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && !target.canScrollVertically(-1)) {
                pull = 1;
            } else if (dy < -touchSlop && loadMore && !target.canScrollVertically(1)) {
                pull = -1;
            }
        }
        return pull != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return checkPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!checkPull(ev)) {
            return true;
        }
        ProgressBar progress = pull > 0 ? headerProgress : footerProgress;
        float offset = pull * Math.min(2 * threshold, Math.max(0, pull * (ev.getY() - downY) / 2));
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            target.setTranslationY(offset);
            progress.setVisibility(Math.abs(offset) >= threshold ? VISIBLE : INVISIBLE);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            if (Math.abs(offset) < threshold) {
                progress.setVisibility(INVISIBLE);
                target.animate().translationY(0);
            } else {
                progress.setVisibility(VISIBLE);
                target.animate().translationY(pull * threshold);
                if (pull > 0) {
                    refreshing = true;
                    listener.onRefresh(this);
                } else {
                    loadingMore = true;
                    listener.onRefreshLoadMore(this);
                }
            }
            pull = 0;
        }
        return true;
    }
}
