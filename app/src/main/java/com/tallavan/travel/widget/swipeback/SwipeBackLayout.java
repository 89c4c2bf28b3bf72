package com.tallavan.travel.widget.swipeback;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Lets the user close an activity by dragging its content in from a screen edge (left by
 * default): attachToActivity moves the window's content into this layout; a drag let go past a
 * third of the width, or flung onwards, slides the content off and finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {
    private final ViewDragHelper dragHelper;
    private Activity activity;
    private View content;
    private boolean enabled = true;
    private int edge = ViewDragHelper.EDGE_LEFT;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return false;
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                if (enabled && content != null) {
                    dragHelper.captureChildView(content, pointerId);
                }
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return direction() > 0 ? Math.max(0, Math.min(getWidth(), left)) : Math.max(-getWidth(), Math.min(0, left));
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                boolean close = xvel * direction() > 0 || Math.abs(child.getLeft()) > getWidth() / 3;
                dragHelper.settleCapturedViewAt(close ? direction() * getWidth() : 0, 0);
                ViewCompat.postInvalidateOnAnimation(SwipeBackLayout.this);
            }

            @Override
            public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
                if (Math.abs(left) >= getWidth()) {
                    finishActivity();
                }
            }
        });
        dragHelper.setEdgeTrackingEnabled(edge);
    }

    private int direction() {
        return edge == ViewDragHelper.EDGE_RIGHT ? -1 : 1;
    }

    private void finishActivity() {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }

    /** Moves the activity's content into this layout, with the window background behind it. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        if (background != 0) {
            content.setBackgroundResource(background);
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    /** Which edge starts the drag: ViewDragHelper.EDGE_LEFT (1) or EDGE_RIGHT (2). */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        edge = edgeFlags;
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void setEnableGesture(boolean enable) {
        enabled = enable;
    }

    /** Slides the content off as a drag would and finishes the activity. */
    public void scrollToFinishActivity() {
        if (content != null && dragHelper.smoothSlideViewTo(content, direction() * getWidth(), 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            finishActivity();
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
        return enabled && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enabled) {
            return super.onTouchEvent(ev);
        }
        dragHelper.processTouchEvent(ev);
        return true;
    }
}
