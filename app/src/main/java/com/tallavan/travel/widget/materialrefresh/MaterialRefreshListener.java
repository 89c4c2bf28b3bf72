package com.tallavan.travel.widget.materialrefresh;

/**
 * Told when a MaterialRefreshLayout is pulled down to refresh or up to load more, and when either
 * has finished.
 */
public abstract class MaterialRefreshListener {

    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }

    /** Called after finishRefresh or finishRefreshLoadMore. */
    public void onfinish() {
    }
}
