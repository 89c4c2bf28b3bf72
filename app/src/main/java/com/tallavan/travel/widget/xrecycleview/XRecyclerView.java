package com.tallavan.travel.widget.xrecycleview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.widget.sprite.SpinKitView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with pull to refresh and load more. Its adapter is wrapped so that a refresh
 * header comes first, then the views given to addHeaderView, then the adapter's own items, then a
 * load-more footer. Pulling the top of the list down past the header's full height and letting go
 * calls onRefresh, until refreshComplete; coming to rest with the footer in sight calls
 * onLoadMore, until loadMoreComplete, unless load more is off or setNoMore(true) says there is no
 * more. Progress style -1 is the system spinner, any other style a pulsing circle.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_REFRESH = -10000, TYPE_FOOTER = -10001, TYPE_HEADER = -10002;
    private final List<View> headerViews = new ArrayList<>();
    private final LinearLayout refreshHeader, footer;
    private final TextView refreshText, footerText;
    private View refreshProgress, footerProgress;
    private final int refreshHeight;
    private LoadingListener loadingListener;
    private WrapAdapter wrapAdapter;
    private boolean refreshing, loadingMore, noMore, loadingMoreEnabled = true;
    private float lastY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (56 * getResources().getDisplayMetrics().density);
        refreshHeader = bar(context);
        refreshHeader.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        refreshProgress = progress(-1, null);
        refreshText = new TextView(context);
        refreshHeader.addView(refreshProgress);
        refreshHeader.addView(refreshText);
        footer = bar(context);
        footer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, refreshHeight));
        footerProgress = progress(-1, null);
        footerText = new TextView(context);
        footer.addView(footerProgress);
        footer.addView(footerText);
        updateFooter();
    }

    private static LinearLayout bar(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER);
        return bar;
    }

    private View progress(int style, Integer color) {
        int size = refreshHeight / 2;
        View view;
        if (style == -1) {
            ProgressBar bar = new ProgressBar(getContext());
            if (color != null) {
                bar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            view = bar;
        } else {
            SpinKitView spin = new SpinKitView(getContext());
            if (color != null) {
                spin.setColor(color);
            }
            view = spin;
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.rightMargin = size / 3;
        view.setLayoutParams(lp);
        return view;
    }

    private static View replace(View old, View view) {
        ViewGroup parent = (ViewGroup) old.getParent();
        int index = parent.indexOfChild(old);
        parent.removeViewAt(index);
        view.setVisibility(old.getVisibility());
        parent.addView(view, index);
        return view;
    }

    public void setRefreshProgressStyle(int style) {
        refreshProgress = replace(refreshProgress, progress(style, null));
    }

    public void setRefreshProgressStyle(int style, int color) {
        refreshProgress = replace(refreshProgress, progress(style, color));
    }

    public void setLoadingMoreProgressStyle(int style) {
        footerProgress = replace(footerProgress, progress(style, null));
    }

    public void setLoadingMoreProgressStyle(int style, int color) {
        footerProgress = replace(footerProgress, progress(style, color));
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    /** Shows the refresh header and calls onRefresh, as a pull would; false ends a refresh. */
    public void setRefreshing(boolean refreshing) {
        if (!refreshing) {
            refreshComplete();
        } else if (!this.refreshing && loadingListener != null) {
            scrollToPosition(0);
            startRefresh();
        }
    }

    public void refreshComplete() {
        refreshing = false;
        ValueAnimator animator = ValueAnimator.ofInt(refreshHeader.getLayoutParams().height, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!refreshing) {
                    setHeaderHeight((Integer) animation.getAnimatedValue());
                }
            }
        });
        animator.start();
    }

    public void loadMoreComplete() {
        loadingMore = false;
        updateFooter();
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
        updateFooter();
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        updateFooter();
    }

    private void startRefresh() {
        refreshing = true;
        setHeaderHeight(refreshHeight);
        loadingListener.onRefresh();
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = refreshHeader.getLayoutParams();
        lp.height = Math.max(0, height);
        refreshHeader.setLayoutParams(lp);
        refreshProgress.setVisibility(refreshing ? VISIBLE : GONE);
        refreshText.setText(refreshing ? R.string.widget_refreshing
                : height >= refreshHeight ? R.string.widget_refresh_release : R.string.widget_refresh_pull);
    }

    private void updateFooter() {
        // A list keeps room for a GONE item, so the hidden footer is given no height instead.
        footer.getLayoutParams().height = loadingMoreEnabled && (loadingMore || noMore) ? refreshHeight : 0;
        footer.requestLayout();
        footerProgress.setVisibility(noMore ? GONE : VISIBLE);
        footerText.setText(noMore ? R.string.widget_no_more : R.string.widget_loading);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY < 0 || e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = e.getRawY();
        }
        int height = refreshHeader.getLayoutParams().height;
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = (e.getRawY() - lastY) / 2;
            lastY = e.getRawY();
            // The header grows while the list, already at its top, is pulled down, and shrinks
            // back before the list scrolls again.
            if (!refreshing && loadingListener != null && refreshHeader.getParent() != null
                    && (height > 0 || dy > 0 && refreshHeader.getTop() >= 0)) {
                setHeaderHeight(height + (int) dy);
                return true;
            }
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            lastY = -1;
            if (!refreshing && height > 0) {
                if (height >= refreshHeight && loadingListener != null) {
                    startRefresh();
                } else {
                    setHeaderHeight(0);
                }
            }
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && loadingListener != null && loadingMoreEnabled && !loadingMore
                && !noMore && !refreshing && footer.getParent() != null
                && wrapAdapter != null && wrapAdapter.adapter.getItemCount() > 0) {
            loadingMore = true;
            updateFooter();
            loadingListener.onLoadMore();
        }
    }

    /** The refresh header, the added headers, the adapter's items and the footer, in that order. */
    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start + offset(), count);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + offset(), count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + offset(), count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyDataSetChanged();
                }
            });
        }

        int offset() {
            return 1 + headerViews.size();
        }

        @Override
        public int getItemCount() {
            return offset() + adapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH;
            } else if (position < offset()) {
                return TYPE_HEADER - (position - 1);
            } else if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return adapter.getItemViewType(position - offset());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = viewType == TYPE_REFRESH ? refreshHeader : viewType == TYPE_FOOTER ? footer
                    : viewType <= TYPE_HEADER ? headerViews.get(TYPE_HEADER - viewType) : null;
            if (view == null) {
                return adapter.onCreateViewHolder(parent, viewType);
            }
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            ViewHolder holder = new ViewHolder(view) {
            };
            holder.setIsRecyclable(false);
            return holder;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            int index = position - offset();
            if (index >= 0 && index < adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, index);
            }
        }
    }
}
