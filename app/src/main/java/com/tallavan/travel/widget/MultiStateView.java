package com.tallavan.travel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tallavan.travel.R;

/**
 * Shows either its content (every child that is not a state view) or one of three state views:
 * loading, error or empty. A state view is a child tagged "loading", "error" or "empty", else the
 * layout named by msv_loadingView, msv_errorView or msv_emptyView, else widget_msv_loading,
 * widget_msv_error or widget_msv_empty. msv_viewState picks the first state (content by default).
 */
public class MultiStateView extends FrameLayout {

    /** In the order of the msv_viewState values. */
    public enum ViewState {CONTENT, ERROR, EMPTY, LOADING}

    private static final String[] TAGS = {null, "error", "empty", "loading"};
    private final View[] stateViews = new View[4];
    private ViewState viewState;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiStateView);
        viewState = ViewState.values()[a.getInt(R.styleable.MultiStateView_msv_viewState, 0)];
        LayoutInflater inflater = LayoutInflater.from(context);
        stateViews[1] = inflater.inflate(a.getResourceId(R.styleable.MultiStateView_msv_errorView, R.layout.widget_msv_error), this, false);
        stateViews[2] = inflater.inflate(a.getResourceId(R.styleable.MultiStateView_msv_emptyView, R.layout.widget_msv_empty), this, false);
        stateViews[3] = inflater.inflate(a.getResourceId(R.styleable.MultiStateView_msv_loadingView, R.layout.widget_msv_loading), this, false);
        a.recycle();
        for (int i = 1; i < stateViews.length; i++) {
            addView(stateViews[i]);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        for (int i = 1; i < TAGS.length; i++) {
            // A tagged child takes the place of the state view made in the constructor.
            if (TAGS[i].equals(child.getTag()) && stateViews[i] != child) {
                removeView(stateViews[i]);
                stateViews[i] = child;
            }
        }
        super.addView(child, index, params);
        showState();
    }

    /** The view shown for the state; for CONTENT, the first content child. */
    public View getView(ViewState state) {
        if (state != ViewState.CONTENT) {
            return stateViews[state.ordinal()];
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (stateOf(getChildAt(i)) == 0) {
                return getChildAt(i);
            }
        }
        return null;
    }

    public void setViewState(ViewState state) {
        viewState = state;
        showState();
    }

    private int stateOf(View child) {
        for (int i = 1; i < stateViews.length; i++) {
            if (stateViews[i] == child) {
                return i;
            }
        }
        return 0;
    }

    private void showState() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(stateOf(child) == viewState.ordinal() ? VISIBLE : GONE);
        }
    }
}
