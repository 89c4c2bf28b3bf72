package com.tallavan.travel.base;

import android.support.v4.app.Fragment;

/**
 * Lazy-loading pager page: isVisible follows the pager's user-visible hint, and lazyLoad runs each
 * time the page becomes visible. Subclasses also call lazyLoad once their views are ready.
 */
public abstract class BaseFragment extends Fragment {
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
