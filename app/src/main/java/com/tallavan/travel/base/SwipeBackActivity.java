package com.tallavan.travel.base;

import android.os.Bundle;

import com.tallavan.travel.widget.swipeback.SwipeBackLayout;

/**
 * An activity that the user closes by swiping from the edge: its content is moved into a
 * SwipeBackLayout once the activity is created.
 */
public class SwipeBackActivity extends ProgressActivity implements SwipeBackActivityBase {
    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mSwipeBackLayout.attachToActivity(this);
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackLayout.setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        mSwipeBackLayout.scrollToFinishActivity();
    }
}
