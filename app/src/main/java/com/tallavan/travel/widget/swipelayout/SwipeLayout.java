package com.tallavan.travel.widget.swipelayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row whose last child (the surface) slides left to uncover the first child, which lies against
 * the right edge and is shown only while the row is open. A drag past half that child's width, or
 * a fling to the left, opens the row; close() slides the surface back. Listeners hear when the row
 * has opened or closed.
 */
public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private boolean swipeEnabled = true, open, dragged;
    /** Set when open() came before the row had a width; the row opens at its next layout. */
    private boolean openOnLayout;
    /** How far the surface is moved left of its place, 0 to range(). */
    private int offset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return swipeEnabled && child == surface() && range() > 0;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return range();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                int home = child.getLeft() + offset;
                return Math.max(home - range(), Math.min(home, left));
            }

            @Override
            public void onViewCaptured(View child, int pointerId) {
                dragged = true;
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
                offset -= dx;
                showBottom();
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                boolean toOpen = xvel < 0 || xvel == 0 && offset > range() / 2;
                dragHelper.settleCapturedViewAt(child.getLeft() + offset - (toOpen ? range() : 0), child.getTop());
                ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
            }

            @Override
            public void onViewDragStateChanged(int state) {
                if (state == ViewDragHelper.STATE_IDLE) {
                    settled();
                }
            }
        });
    }

    private View surface() {
        return getChildAt(getChildCount() - 1);
    }

    private int range() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    private void showBottom() {
        for (int i = 0; i < getChildCount() - 1; i++) {
            getChildAt(i).setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        }
    }

    private void settled() {
        boolean nowOpen = offset > 0 && offset >= range();
        if (offset != 0 && !nowOpen || nowOpen == open) {
            return;
        }
        open = nowOpen;
        for (SwipeListener listener : new ArrayList<>(listeners)) {
            if (open) {
                listener.onOpen(this);
            } else {
                listener.onClose(this);
            }
        }
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void close() {
        slideTo(0, true);
    }

    void close(boolean smooth) {
        slideTo(0, smooth);
    }

    void open(boolean smooth) {
        slideTo(range(), smooth);
        openOnLayout = range() == 0;
    }

    private void slideTo(int target, boolean smooth) {
        openOnLayout = false;
        View surface = surface();
        if (smooth && surface != null && isLaidOut()
                && dragHelper.smoothSlideViewTo(surface, surface.getLeft() + offset - target, surface.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
            return;
        }
        dragHelper.abort();
        offset = target;
        showBottom();
        requestLayout();
        settled();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int end = getWidth() - getPaddingRight();
        for (int i = 0; i < getChildCount() - 1; i++) {
            View bottomView = getChildAt(i);
            bottomView.layout(end - bottomView.getMeasuredWidth(), bottomView.getTop(), end, bottomView.getBottom());
        }
        if (openOnLayout && range() > 0) {
            openOnLayout = false;
            offset = range();
            settled();
        }
        showBottom();
        if (surface() != null) {
            surface().offsetLeftAndRight(-offset);
        }
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragged = false;
        }
        return swipeEnabled && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragged = false;
        }
        dragHelper.processTouchEvent(ev);
        // A drag is no click on the row.
        int action = ev.getAction();
        if (dragged) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        super.onTouchEvent(ev);
        ev.setAction(action);
        return true;
    }
}
