/*
 * Lists the current distributor's products page by page in a pull-to-refresh RecyclerView, and a
 * row's right-side action deletes that product. List queries go through the shared
 * RequestNetworkUtil instance, deletes through util and the one-time shop-info lookup through
 * placeUtil. All their replies come back to onRequestResponse, which tells them apart by
 * response.cmd. page and slide are shared state: slide 0 makes the next list reply replace
 * collectList and slide 1 makes it append. onResume registers the listeners again and reloads page
 * 1, so the list is rebuilt whenever the screen comes back to the front.
 */
package com.tallavan.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.MyCollectAdapter;
import com.tallavan.travel.base.RequestActivity;
import com.tallavan.travel.bean.CollectEntity;
import com.tallavan.travel.bean.Distributor;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.interfaces.OnRequestResultListener;
import com.tallavan.travel.util.RequestNetworkUtil;
import com.tallavan.travel.widget.MultiStateView;
import com.tallavan.travel.widget.materialrefresh.MaterialRefreshLayout;
import com.tallavan.travel.widget.materialrefresh.MaterialRefreshListener;
import com.tallavan.travel.widget.swipelayout.IOnItemRightClickListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的产品
 */
public class MyShopActivity extends RequestActivity implements OnRequestResultListener, View.OnClickListener {
    private MultiStateView multiStateView;

    private MyCollectAdapter myCollectAdapter;
    private MaterialRefreshLayout materialRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * util sends deletes and placeUtil the shop-info lookup, while list queries go through the
     * shared RequestNetworkUtil.getIntance().
     */
    private RequestNetworkUtil util, placeUtil;
    /**
     * Gson target type for the reply of the next request. Each request method sets it just before
     * sending, because list, delete and shop-info replies are read into different shapes.
     */
    private Type DEFAULT_TYPE;
    private List<CollectEntity> collectList;
    /**
     * One parameter map reused by every request. queryMyCollect and setDistributorMKPlace clear it
     * first, while productDel only overwrites its two keys, so other keys left from the previous
     * request go out with the delete too.
     */
    private Map<String, String> para = new HashMap<>();
    /**
     * page is the 1-based number sent as pageNo. slide is 0 for a first-page load that replaces
     * the rows and 1 for a load-more that appends to them.
     */
    private int page = 1, pageSize = 10, position = 0, slide = 0;
    private LinearLayout showUpload, ll_isShow;
    private RelativeLayout rl_upload;
    /**
     * hasMore comes from the size of the last page and decides whether load-more sends another
     * request. isShow gates the progress dialog around replies, and every load on this screen sets
     * it false.
     */
    private boolean hasMore = true, isShow = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        initView();
        // Asks once for the distributor's shop info. Only a 5009 reply to this request is acted
        // on, and it opens UploadInfoActivity as a first-time upload.
        setDistributorMKPlace();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are set again on each resume because the shared RequestNetworkUtil instance
        // also takes a listener from other screens, such as NewSearchActivity. Registering here
        // makes list replies reach this activity again.
        initEvent();
        // Dropping collectList and resetting page and slide makes the reload below rebuild the
        // list from page 1 instead of appending to the old rows.
        collectList = null;
        page = 1;
        slide = 0;
        queryMyCollect();
    }

    private void initView() {
        setTitle("我的产品");
        setNavigationIcon(0);
        util = new RequestNetworkUtil();
        placeUtil = new RequestNetworkUtil();
        multiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        materialRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh);
        recyclerView = (RecyclerView) findViewById(R.id.rv_refresh);
        showUpload = (LinearLayout) findViewById(R.id.showUpload);
        ll_isShow = (LinearLayout) findViewById(R.id.ll_isShow);
        rl_upload = (RelativeLayout) findViewById(R.id.rl_upload);
        showUpload.setVisibility(View.VISIBLE);
        // Load-more starts enabled, and setCollect turns it off once a page comes back short.
        materialRefreshLayout.setLoadMore(true);
        rl_upload.setOnClickListener(this);
        myCollectAdapter = new MyCollectAdapter(this, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(myCollectAdapter);
    }

    /**
     * 删除产品
     */
    private void productDel(String mkProductId) {
        DEFAULT_TYPE = new TypeToken<RequestResult<List<CollectEntity>>>() {
        }.getType();
        // getDistributor() is used without a null check, so a distributor must be set before a
        // delete is sent.
        Distributor distributor = AppApplication.getDistributor();
        para.put("distributorId", distributor.getDistributorId());
        para.put("mkProductId", mkProductId);
        util.requestNetWork("rest/MkProduct/del", para, DEFAULT_TYPE);
    }

    private void initEvent() {
        RequestNetworkUtil.getIntance().setOnRequestResultListener(this);
        util.setOnRequestResultListener(this);
        placeUtil.setOnRequestResultListener(this);
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Pull-to-refresh goes back to page 1 with slide 0, so the reply replaces the
                // list.
                isShow = false;
                page = 1;
                slide = 0;
                queryMyCollect();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                isShow = false;
                // After a short last page there is nothing more to fetch, so only the load-more
                // spinner is stopped.
                if (hasMore) {
                    page++;
                    slide = 1;
                    queryMyCollect();
                } else {
                    materialRefreshLayout.finishRefreshLoadMore();
                }
            }

            @Override
            public void onfinish() {
                super.onfinish();
            }
        });
        // Retries with the current page and slide. After a list error, onRequestErrorListener has
        // already reset these to page 1 and replace mode.
        multiStateView.getView(MultiStateView.ViewState.ERROR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryMyCollect();
            }
        });
        // The one item handled here opens ChangePositionActivity, and every menu click is reported
        // as handled by returning true.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_show:
                        Intent intent = new Intent(MyShopActivity.this, ChangePositionActivity.class);
                        startActivity(intent);
                        break;
                }
                return true;
            }
        });

    }

    private void queryMyCollect() {
        isShow = false;
        DEFAULT_TYPE = new TypeToken<RequestResult<List<CollectEntity>>>() {
        }.getType();
        // Clearing the map keeps keys from a delete or shop-info request out of the query. userId
        // is added only when someone is logged in.
        para.clear();
        if (AppApplication.getLoginUser() != null)
            para.put("userId", AppApplication.getLoginUser().etour.getUserId());
        Distributor distributor = AppApplication.getDistributor();
        para.put("distributorId", distributor.getDistributorId());
        para.put("pageNo", page + "");
        para.put("pageSize", pageSize + "");
        // Sent on the shared instance, so the reply goes to whichever activity last registered on
        // it; initEvent makes that this one.
        RequestNetworkUtil.getIntance().requestNetWork("rest/MkProduct/DistributorProduct/get", para, DEFAULT_TYPE);
    }

    private void setCollect(List<CollectEntity> list) {
        if (collectList == null) {
            collectList = new ArrayList<>();
        }
        // A page with fewer than 10 rows is taken as the last one. For example, 10 rows keep
        // load-more on and 7 rows turn it off.
        if (list.size() < 10) {
            hasMore = false;
        } else {
            hasMore = true;
        }
        materialRefreshLayout.setLoadMore(hasMore);
        // slide 0 replaces the rows and picks the content or empty view. slide 1 appends at the
        // end without touching the view state, so 10 shown rows plus a page of 4 gives 14.
        if (slide == 0) {
            collectList.clear();
            collectList.addAll(list);
            if (collectList.size() > 0) {
                multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            } else {
                multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            }
        } else {
            collectList.addAll(collectList.size(), list);
        }
    }

    private void setMyCollectAdapter() {
        myCollectAdapter.setList(collectList);
        // The listener is set again on each list update. A right click deletes the product at that
        // row's index in collectList, which is the same list just handed to the adapter.
        myCollectAdapter.setmListener(new IOnItemRightClickListener() {
            @Override
            public void onRightClick(View v, int position) {
                if (collectList != null && collectList.size() > 0) {
                    productDel(collectList.get(position).getMkProductId());
                }
            }
        });
        onFinishRefresh();
    }


    private void onFinishRefresh() {
        materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();
    }

    @Override
    public void onRequestResponse(RequestResult response) {
        // The progress dialog wraps a reply only when isShow is true.
        if (isShow)
            showProgress();
        // Only replies with code 2000 change the list, and the cmd string picks which request the
        // reply answers.
        if ("2000".equals(response.code)) {
            if ("rest/MkProduct/DistributorProduct/get".equals(response.cmd)) {
                List<CollectEntity> list = (List<CollectEntity>) response.data;
                // An empty first page hides the list and shows ll_isShow instead, and collectList
                // keeps its previous contents. An empty load-more page only ends paging.
                if (list.size() > 0 || slide != 0) {
                    multiStateView.setVisibility(View.VISIBLE);
                    ll_isShow.setVisibility(View.GONE);
                    setCollect(list);
                    setMyCollectAdapter();
                } else {
                    multiStateView.setVisibility(View.GONE);
                    ll_isShow.setVisibility(View.VISIBLE);
                    onFinishRefresh();
                    dissProgress();
                }
            } else if ("rest/MkProduct/del".equals(response.cmd)) {
                // After a delete the whole list is fetched again from page 1 rather than one row
                // being removed, so the shown rows and the paging come fresh from the server.
                collectList = null;
                page = 1;
                slide = 0;
                queryMyCollect();
                showToast("删除产品成功");
            }
        } else if ("5009".equals(response.code)) {
            if ("rest/MkPlace/DistributorMKPlace/get/".equals(response.cmd)) {
                Intent intent = new Intent(this, UploadInfoActivity.class);
                intent.putExtra("isFirst", true);
                startActivity(intent);
            }
        }
        if (isShow)
            dissProgress();
    }

    @Override
    public void onRequestErrorListener(String cmd) {
        // Spinners stop for any failed request, but only a failed list query shows the error view.
        // Resetting page and slide to 1 and 0 makes its retry reload the first page.
        onFinishRefresh();
        if ("rest/MkProduct/DistributorProduct/get".equals(cmd)) {
            page = 1;
            slide = 0;
            multiStateView.setVisibility(View.VISIBLE);
            ll_isShow.setVisibility(View.GONE);
            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The upload row opens UploadInfoActivity without the isFirst extra.
            case R.id.rl_upload:
                startActivity(new Intent(this, UploadInfoActivity.class));
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_address supplies the toolbar item that initEvent's menu listener handles.
        getMenuInflater().inflate(R.menu.menu_address, menu);
        return true;
    }

    /**
     * 查询分销商的店铺信息
     */
    private void setDistributorMKPlace() {
        // Runs once from onCreate, and its reply arrives through placeUtil.
        DEFAULT_TYPE = new TypeToken<RequestResult<CollectEntity.PlaceInfo>>() {
        }.getType();
        para.clear();
        Distributor distributor = AppApplication.getDistributor();
        para.put("distributorId", distributor.getDistributorId());
        placeUtil.requestNetWork("rest/MkPlace/DistributorMKPlace/get/", para, DEFAULT_TYPE);
    }
}
