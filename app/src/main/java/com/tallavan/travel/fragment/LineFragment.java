/*
 * Shows a paged list of travel lines fetched over the network, placed as an inner scroller under
 * an outer header pager. onCreateView inflates the view once and reuses it, and lazyLoad starts
 * the first query once the view is ready and the fragment is visible. Reaching the bottom of the
 * list at rest asks for the next page, and onRefresh starts over at page one. Each response passes
 * through requestNetwork to setTravelLines, which replaces or extends travelLines and refreshes
 * the adapter. The fields page, slide, hasMore and loadSuccess are shared by these paths and
 * decide what the next request asks for.
 */
package com.tallavan.travel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.TravelLineBaseAdapter;
import com.tallavan.travel.base.BaseFragment;
import com.tallavan.travel.base.ProgressActivity;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.bean.TravelLine;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.interfaces.OnItemClickListener;
import com.tallavan.travel.ui.LineDetailActivity;
import com.tallavan.travel.view.LoadingView;
import com.tallavan.travel.widget.MultiStateView;
import com.tallavan.travel.widget.headerviewpager.InnerListView;
import com.tallavan.travel.widget.headerviewpager.InnerScroller;
import com.tallavan.travel.widget.headerviewpager.InnerScrollerContainer;
import com.tallavan.travel.widget.headerviewpager.OuterScroller;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineFragment extends BaseFragment implements InnerScrollerContainer {


    protected OuterScroller mOuterScroller;
    protected int mIndex;

    private InnerListView recyclerView;
    private GsonRequest request;
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    private MultiStateView emptyView;
    private LoadingView loadView;
    private ProgressActivity activity;
    private Map<String, String> para = new HashMap<String, String>();
    private int page = 1;
    private int pageSize = 10;
    private int slide = 0;// 0为刷新，1为加载更多
    /**
     * Also stops a second load-more while one is in flight: it is cleared before each request,
     * then set again on failure, or from the page size on success.
     */
    private boolean hasMore = true;
    /**
     * Tells the next load-more whether to move on to a new page or ask again for the one that
     * failed.
     */
    private boolean loadSuccess = false;
    private List<TravelLine> travelLines;
    private Type DEFAULT_TYPE;
    private TravelLineBaseAdapter travelLineBaseAdapter;
    private String cmd;
    private View view;

    /**
     * The cmd put in the arguments is read back in onCreate and sent with every request.
     */
    public static LineFragment newInstance(String cmd) {
        LineFragment lineFragment = new LineFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cmd", cmd);
        lineFragment.setArguments(bundle);
        return lineFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a ProgressActivity, or this cast throws.
        activity = (ProgressActivity) getActivity();
        Bundle bundle = getArguments();
        if (bundle != null)
            cmd = bundle.getString("cmd");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across view recreation. On reuse it is detached from its old parent,
        // because a view cannot be added to a second parent while it still has one.
        if (recyclerView == null || view == null) {
            view = inflater.inflate(R.layout.fragment_line, container, false);
            recyclerView = (InnerListView) view.findViewById(R.id.ilv_refresh);
            // If setOuterScroller ran before this, its values are already set. If it runs later,
            // it registers the list again itself.
            recyclerView.register2Outer(mOuterScroller, mIndex);
            emptyView = (MultiStateView) LayoutInflater.from(activity).inflate(
                    R.layout.view_multistate, null);
            recyclerView.setCustomEmptyView(emptyView);
            // lazyLoad does nothing until this flag is set.
            isPrepared = true;
            lazyLoad();
            initEvent();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        return view;
    }

    private void initEvent() {
        recyclerView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        if (hasMore) {
                            hasMore = false;
                            // Example: after page 1 succeeds, page becomes 2 and slide 1. If page
                            // 2 then fails, page stays 2 and slide stays 1, so the same page is
                            // asked for again. If the first page failed, page stays 1 and slide 0,
                            // so the retry acts as a refresh.
                            if (loadSuccess)
                                page++;
                            slide = (loadSuccess || page > 1) ? 1 : 0;
                            queryLine();
                        }

                    } else if (view.getFirstVisiblePosition() == 0) {
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Resetting page and slide makes setTravelLines replace the list rather than append to it.
     */
    public void onRefresh() {
        scrolltop();
        page = 1;
        slide = 0;
        queryLine();
    }

    public void scrolltop() {
        if (isVisible()) {
            recyclerView.scrollToInnerTop();
        }
    }

    @Override
    protected void lazyLoad() {
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            queryLine();
        }
    }

    private void queryLine() {
        // The type token keeps the generic type, so Gson reads data as a List of TravelLine.
        DEFAULT_TYPE = new TypeToken<RequestResult<List<TravelLine>>>() {
        }.getType();
        // The shared map is cleared and filled again for each request. Numbers are sent as
        // strings.
        para.clear();
        para.put("distrId", AppApplication.getDistributor().getDistributorId());
        para.put("latitude", AppApplication.myLocation.getLatitude() + "");
        para.put("longitude", AppApplication.myLocation.getLongitude() + "");
        para.put("pageNo", page + "");
        para.put("pageSize", pageSize + "");
        requestNetwork("Line", cmd, para, DEFAULT_TYPE);
    }

    private void requestNetwork(String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE) {
        request = new GsonRequest<RequestResult>(Config.BASE_URL, new Response.Listener<RequestResult>() {
            @Override
            public void onResponse(final RequestResult requestResult) {
                if (requestResult.code.equals("1")) {
                    mHasLoadedOnce = true;
                    // The list update is posted to the activity's UI thread because it touches the
                    // adapter and views.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setTravelLines((List<TravelLine>) requestResult.data, cmd);
                        }
                    });
                } else {
                    activity.showToast(requestResult.message);
                    // Allows the scroll listener to try again, and keeps the page number from
                    // moving on.
                    hasMore = true;
                    loadSuccess = false;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                loadSuccess = false;
                hasMore = true;
                activity.showToast("加载失败,请稍后再试");
                // A failure removes the footer. The empty state is shown only when the first page
                // of a refresh fails.
                addFooterloading(1);
                if (page == 1 && slide == 0)
                    emptyView.setViewState(MultiStateView.ViewState.EMPTY);

            }
        }, DEFAULT_TYPE);
        request.addRequestMap(action, cmd, para);
        AppApplication.addRequest(request, this);
    }

    private void setTravelLines(List<TravelLine> list, String cmd) {
        if (travelLines == null)
            travelLines = new ArrayList<>();
        loadSuccess = true;
        // A full page of 10 means more may follow. Example: 10 items keeps the footer, while 7
        // items removes it and stops load-more.
        hasMore = list.size() >= 10 ? true : false;
        addFooterloading(!hasMore ? 1 : 0);
        // A refresh replaces the contents; otherwise the new items go after the current ones.
        if (slide == 0) {// 说明是下啦刷新
            travelLines.clear();
            travelLines.addAll(list);
            if (travelLines.size() == 0) {
                emptyView.setViewState(MultiStateView.ViewState.EMPTY);
            }
        } else
            travelLines.addAll(travelLines.size(), list);
        setTravelLineBaseAdapter();
    }

    private void setTravelLineBaseAdapter() {
        // The adapter is built once around the travelLines list itself. Later changes to that list
        // show up through notifyDataSetChanged, so the field must not point to a new list
        // afterwards.
        if (travelLineBaseAdapter == null) {
            travelLineBaseAdapter = new TravelLineBaseAdapter(activity, travelLines);
            travelLineBaseAdapter
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {
                            // 点击item,进入路线详情页面
                            Intent intent = new Intent(activity,
                                    LineDetailActivity.class);
                            // The click position is used as an index into travelLines.
                            intent.putExtra("lineId", travelLines.get(position).getLineId());
                            startActivity(intent);
                        }
                    });
            recyclerView.setAdapter(travelLineBaseAdapter);
        }
        travelLineBaseAdapter.notifyDataSetChanged();
    }

    @Override
    public void setOuterScroller(OuterScroller outerScroller, int myPosition) {
        // The list registers again only when the scroller or index changes. If the view does not
        // exist yet, onCreateView does the registering.
        if (outerScroller != mOuterScroller || myPosition != mIndex) {
            mOuterScroller = outerScroller;
            mIndex = myPosition;
            if (getInnerScroller() != null) {
                getInnerScroller().register2Outer(mOuterScroller, mIndex);
            }
        }
    }

    @Override
    public InnerScroller getInnerScroller() {
        return recyclerView;
    }

    /**
     * The footer view is created once and reused. A tag of 1 removes it, and any other tag shows
     * it.
     */
    private void addFooterloading(int tag) {
        if (loadView == null) {
            loadView = new LoadingView(activity);
        }
        loadView.tv_txt.setText(getResources().getString(R.string.bottom_loading));
        // Removing the footer first keeps repeated calls from adding it twice.
        recyclerView.removeFooterView(loadView);
        if (tag != 1)
            recyclerView.addFooterView(loadView);
    }
}
