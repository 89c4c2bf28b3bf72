/*
 * Shows a place's travel categories in a list that sits inside a pager, whose outer scroller hands
 * scrolling over to this fragment's inner list. onCreate reads the place and parent type ids from
 * the arguments that newInstance stores. onCreateView inflates the view once and reuses it
 * afterwards. lazyLoad then fetches categories only once both the view is ready and the fragment
 * is visible. queryProduct sends the request through the shared network singleton with this
 * fragment as listener, and onRequestResponse passes matching results to setCategories, which
 * refills the list and adapter. Tapping an item opens ProduceActivity with the place id and that
 * category's type id.
 */
package com.tallavan.travel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tallavan.travel.R;
import com.tallavan.travel.adapter.TravelCategoryAdapter;
import com.tallavan.travel.base.BaseFragment;
import com.tallavan.travel.base.ProgressActivity;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.bean.TravelCategory;
import com.tallavan.travel.interfaces.OnRequestResultListener;
import com.tallavan.travel.ui.ProduceActivity;
import com.tallavan.travel.util.RequestNetworkUtil;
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

public class CategoryFragment extends BaseFragment implements InnerScrollerContainer, OnRequestResultListener {
    private ProgressActivity activity;
    private View view;
    /**
     * Set only after onCreateView has built the list, so lazyLoad does nothing until the views
     * exist.
     */
    private boolean isPrepared;
    private InnerListView recyclerView;
    private TravelCategoryAdapter categoryAdapter;
    private List<TravelCategory> categories;
    private MultiStateView emptyView;
    /**
     * Reused for every request and cleared first, so no key from an earlier query is sent again.
     */
    private Map<String, String> para = new HashMap<>();
    private String pMkTypeId;
    private int page = 1;
    private int pageSize = 10;
    /**
     * Set on the first response, even when it carries null data, so later lazyLoad calls no longer
     * fetch automatically.
     */
    private boolean mHasLoadedOnce = false;
    private String mkPlaceId;
    protected OuterScroller mOuterScroller;
    protected int mIndex;//我在viewpager中所处的位置，用于选择出哪个内部滚动视图接管外部滑动
    private Type DEFAULT_TYPE;

    /**
     * Stores both ids in the arguments bundle, which the platform keeps when it recreates the
     * fragment.
     */
    public static CategoryFragment newInstance(String mkPlaceId, String pMkTypeId) {
        CategoryFragment lineFragment = new CategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mkPlaceId", mkPlaceId);
        bundle.putString("pMkTypeId", pMkTypeId);
        lineFragment.setArguments(bundle);
        return lineFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a ProgressActivity, or this cast throws ClassCastException.
        activity = (ProgressActivity) getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mkPlaceId = bundle.getString("mkPlaceId");
            pMkTypeId = bundle.getString("pMkTypeId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the view that is already built; it is first detached from its old parent, because
        // a view can have only one parent.
        if (recyclerView != null && view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }
        view = inflater.inflate(R.layout.fragment_category, container, false);
        recyclerView = (InnerListView) view.findViewById(R.id.ilv_refresh);
        // Uses the scroller and index that setOuterScroller may have stored before the view
        // existed; later changes re-register through getInnerScroller.
        recyclerView.register2Outer(mOuterScroller, mIndex);
        // Starts in CONTENT and becomes EMPTY only when a response brings an empty list.
        emptyView = (MultiStateView) LayoutInflater.from(activity).inflate(R.layout.view_multistate, null);
        emptyView.setViewState(MultiStateView.ViewState.CONTENT);
        recyclerView.setCustomEmptyView(emptyView);
        isPrepared = true;
        lazyLoad();
        initEvent();
        return view;
    }

    private void initEvent() {
        RequestNetworkUtil.getIntance().setOnRequestResultListener(this);
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are offset by one, so a tap at position 1 opens categories.get(0).
                activity.startActivity(new Intent(activity, ProduceActivity.class)
                        .putExtra("placeId", mkPlaceId)
                        .putExtra("mkTypeId", categories.get(position - 1).getMkTypeId()));
            }
        });
    }

    /**
     * Scrolls to the top only if visible, then always refetches, ignoring mHasLoadedOnce.
     */
    public void onRefresh() {
        scrolltop();
        page = 1;
        queryProduct();
    }

    public void scrolltop() {
        if (isVisible()) {
            recyclerView.scrollToInnerTop();
        }
    }

    @Override
    protected void lazyLoad() {
        // isVisible here is the inherited field; both it and isPrepared must be true before
        // anything loads.
        if (!isPrepared || !isVisible) {
            return;
        }
        if (!mHasLoadedOnce) {
            queryProduct();
        }
    }

    private void queryProduct() {
        // TypeToken keeps the full generic type, so the response data can be parsed as a
        // List<TravelCategory> and cast in onRequestResponse.
        DEFAULT_TYPE = new TypeToken<RequestResult<List<TravelCategory>>>() {
        }.getType();
        para.clear();
        // pMkTypeId is sent only when non-empty, while mkPlaceId is always put, even when it is
        // null.
        if (!TextUtils.isEmpty(pMkTypeId)) {
            para.put("pMkTypeId", pMkTypeId);
        }
        para.put("mkPlaceId", mkPlaceId);
        para.put("typeLevel", "2");
        para.put("isProductCount", "1");
        RequestNetworkUtil.getIntance().setOnRequestResultListener(this);
        RequestNetworkUtil.getIntance().requestNetWork("rest/MkType/get", para, DEFAULT_TYPE);
    }

    @Override
    public void setOuterScroller(OuterScroller outerScroller, int myPosition) {
        // Re-registers only when the scroller or index changed; before onCreateView the inner
        // scroller is null and registration happens there instead.
        if (outerScroller != mOuterScroller || myPosition != mIndex) {
            this.mOuterScroller = outerScroller;
            this.mIndex = myPosition;
            if (getInnerScroller() != null) {
                getInnerScroller().register2Outer(this.mOuterScroller, mIndex);
            }
        }
    }

    @Override
    public InnerScroller getInnerScroller() {
        return recyclerView;
    }

    @Override
    public void onRequestResponse(RequestResult response) {
        // Only the code "2000" answering this exact command is handled, so responses to other
        // commands from the shared singleton are ignored.
        if (response.code.equals("2000") && response.cmd.equals("rest/MkType/get")) {
            setCategories((List<TravelCategory>) response.data);
        }
    }

    @Override
    public void onRequestErrorListener(String cmd) {

    }

    private void setCategories(List<TravelCategory> data) {
        mHasLoadedOnce = true;
        if (data != null) {
            Log.w("yang", "setCategories");
            if (categories == null) {
                categories = new ArrayList<>();
            }
            // Refilled in place, so the adapter, which holds this same list, sees the new items
            // when it is notified.
            categories.clear();
            categories.addAll(data);
            setCategoryAdapter();
            if (categories.size() == 0) {
                emptyView.setViewState(MultiStateView.ViewState.EMPTY);
            }
        }
    }

    private void setCategoryAdapter() {
        // The adapter is created and attached once; later calls only notify it of the changed
        // data.
        if (categoryAdapter == null) {
            categoryAdapter = new TravelCategoryAdapter(activity, categories);
            recyclerView.setAdapter(categoryAdapter);
        }
        categoryAdapter.notifyDataSetChanged();
    }
}
