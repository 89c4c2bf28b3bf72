/*
 * Searches the distributor's products by keyword through rest/MkProduct/get and shows them in a
 * paged pull-to-refresh list; tapping a row opens ProductInfoActivity. The keyword comes from the
 * keyboard's search action. Refresh, load-more and the error view's retry all send it again
 * through queryTravelLine, using the shared page and slide state. Replies arrive on the shared
 * RequestNetworkUtil instance in onRequestResponse. The screen opens plain, with a travelLineType
 * extra that sets the title, or with a tag extra that sets the title, hides the search bar and
 * starts loading.
 */
package com.tallavan.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.ProductAdapter;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.bean.CollectEntity;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.bean.TravelLineType;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.interfaces.OnRequestResultListener;
import com.tallavan.travel.util.RequestNetworkUtil;
import com.tallavan.travel.util.ToastMsg;
import com.tallavan.travel.widget.MultiStateView;
import com.tallavan.travel.widget.SearchView;
import com.tallavan.travel.widget.materialrefresh.MaterialRefreshLayout;
import com.tallavan.travel.widget.materialrefresh.MaterialRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewSearchActivity extends TitleActivity implements OnRequestResultListener, ProductAdapter.OnProductClickListence {

    private Map<String, String> para = new HashMap<>();
    /**
     * keyword stays empty until a search action. While it is empty, searchTravelLine shows a
     * prompt instead of sending a request.
     */
    private String keyword = "", distrId, typeId;
    private MultiStateView multiStateView;
    private Type DEFAULT_TYPE;
    /**
     * page is the pageNo sent. slide 0 replaces the rows on reply and slide 1 appends them.
     */
    private int page = 1, pageSize = 10, slide = 0;
    private TravelLineType travelLineType;
    private List<CollectEntity> collectList;
    private GsonRequest request;
    private ProductAdapter productAdapter;
    private LinearLayout ll_isShow;
    private MaterialRefreshLayout materialRefreshLayout;
    private RecyclerView recyclerView;
    private SearchView searchView;
    /**
     * isShow decides whether a progress dialog wraps a request. It starts true and the search
     * action sets it true again, while refresh and load-more set it false.
     */
    private boolean hasMore = true, isShow = true, isSearch = false;
    private int inputSize = 0;
    private boolean isNearly = true;
    private String cmd = "queryLine";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        initEvent();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        setNavigationIcon(0);
        distrId = AppApplication.getDistributor().getDistributorId();
        searchView = (SearchView) findViewById(R.id.et_search);
        ll_isShow = (LinearLayout) findViewById(R.id.ll_isShow);
        multiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        materialRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh);
        materialRefreshLayout.setLoadMore(true);
        recyclerView = (RecyclerView) findViewById(R.id.rv_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        Intent intent = getIntent();
        travelLineType = intent.getParcelableExtra("travelLineType");
        // isNearly is false when the extra is absent, which skips the location check below.
        isNearly = intent.getBooleanExtra("isNearly", false);
        String title = "搜索";
        productAdapter = new ProductAdapter(AppApplication.mContext);
        productAdapter.setListence(this);
        recyclerView.setAdapter(productAdapter);
        if (travelLineType != null) {
            title = travelLineType.getTypeName();
            typeId = travelLineType.getTypeId();
            // When isNearly is set and no location is known, this returns before setTitle, so the
            // title is not set.
            if (isNearly && AppApplication.myLocation == null) {
                showToast("定位失败,请稍后再试.");
                return;
            }
            // keyword is still empty here, so this call shows the input prompt and sends nothing.
            searchTravelLine(keyword);
        } else {
            String tag = intent.getStringExtra("tag");
            if (TextUtils.isEmpty(tag)) {
                // Without a tag the list starts in the content state with nothing loaded, waiting
                // for the user to search.
                multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            } else {
                title = tag;
                // A tag switches to the loading state and hides the search bar before searching.
                multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                cmd = "findBigSaleLinePage";
                findViewById(R.id.view_search).setVisibility(View.GONE);
                searchTravelLine(keyword);
            }
        }
        setTitle(title);
    }

    private void initEvent() {
        RequestNetworkUtil.getIntance().setOnRequestResultListener(this);
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Pull-to-refresh sends pageNo 1 and replaces the list.
                page = 1;
                slide = 0;
                isShow = false;
                queryTravelLine();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                isShow = false;
                // After a short last page only the load-more spinner is stopped, and no request is
                // sent.
                if (hasMore) {
                    page++;
                    slide = 1;
                    queryTravelLine();
                } else {
                    materialRefreshLayout.finishRefreshLoadMore();
                }
            }

            @Override
            public void onfinish() {
                super.onfinish();
            }
        });

        searchView.addMyTextWatcher(new SearchView.MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The flag is dropped when the typed length changes, so an edit that keeps the
                // length, such as replacing one character, leaves it as it is. inputSize keeps the
                // last length to compare with.
                if (inputSize != s.length()) {
                    isSearch = false;
                }
                inputSize = s.length();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Only the keyboard's search action is consumed. It stores the typed text as the
                // keyword and starts a fresh page-1 search with progress shown. Other actions
                // return false, so default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    isSearch = true;
                    keyword = searchView.getText() + "";
                    page = 1;
                    slide = 0;
                    isShow = true;
                    queryTravelLine();
                    flag = true;
                }
                return flag;
            }
        });

        multiStateView.getView(MultiStateView.ViewState.ERROR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading state, then resends the query with the current page and slide.
                multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                queryTravelLine();
            }
        });

    }

    private void searchTravelLine(String keyWords) {
        if (TextUtils.isEmpty(keyWords)) {
            ToastMsg.showToastMsg(this, "请输入需要查询的内容");
        } else {
            DEFAULT_TYPE = new TypeToken<RequestResult<List<CollectEntity>>>() {
            }.getType();
            para.clear();
            para.put("keywords", keyWords);
            // getDistributor() is read again for each request, so a distributor must still be set.
            para.put("distributorId", AppApplication.getDistributor().getDistributorId());
            para.put("pageNo", page + "");
            para.put("pageSize", pageSize + "");
            if (isShow)
                showProgress();
            RequestNetworkUtil.getIntance().requestNetWork("rest/MkProduct/get", para, DEFAULT_TYPE);
        }
    }

    private void queryTravelLine() {
        searchTravelLine(keyword);
    }


    private void onFinishRefresh() {
        materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();
    }

    @Override
    public void onRequestResponse(RequestResult response) {
        // Code 2000 replies are handled by cmd. Any other code hides the list, shows ll_isShow and
        // toasts the server's message.
        if ("2000".equals(response.code)) {
            switch (response.cmd) {
                case "rest/MkProduct/get":
                    List<CollectEntity> list = (List<CollectEntity>) response.data;
                    // An empty page hides the list only for a first-page search. An empty
                    // load-more page still goes through setCollect, which turns load-more off and
                    // keeps the rows already shown.
                    if (list.size() > 0 || slide == 1) {
                        multiStateView.setVisibility(View.VISIBLE);
                        ll_isShow.setVisibility(View.GONE);
                        setCollect(list);
                        setMyCollectAdapter();
                        materialRefreshLayout.setLoadMore(hasMore);
                    } else {
                        multiStateView.setVisibility(View.GONE);
                        ll_isShow.setVisibility(View.VISIBLE);
                        showToast("暂无数据");
                    }
                    break;
            }
        } else {
            multiStateView.setVisibility(View.GONE);
            ll_isShow.setVisibility(View.VISIBLE);
            showToast(response.message);
        }
        // Spinners stop after every reply, and the progress dialog closes only if isShow had it
        // shown.
        onFinishRefresh();
        if (isShow)
            dissProgress();
    }

    @Override
    public void onRequestErrorListener(String cmd) {
        onFinishRefresh();
        if (isShow)
            dissProgress();
        // A failed load-more keeps the shown list and asks for the same page next time.
        if (slide == 1) {
            page--;
            showToast("数据加载失败,请稍后再试。");
        } else {
            // A failed first-page search switches to the error view, and tapping that view retries
            // the search.
            multiStateView.setVisibility(View.VISIBLE);
            ll_isShow.setVisibility(View.GONE);
            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

    @Override
    public void setProductClick(View v, int position) {
        // position indexes collectList, the list given to productAdapter, so row positions and
        // list entries line up.
        startActivity(new Intent(this, ProductInfoActivity.class)
                .putExtra("mkProductId", collectList.get(position).getMkProductId())
                .putExtra("distributorId", collectList.get(position).getDistributorId()));
    }

    private void setCollect(List<CollectEntity> list) {
        if (collectList == null) {
            collectList = new ArrayList<>();
        }
        // A page with fewer than 10 rows ends paging. For example, 10 rows keep load-more on and 9
        // rows turn it off.
        if (list.size() < 10) {
            hasMore = false;
        } else {
            hasMore = true;
        }
        materialRefreshLayout.setLoadMore(hasMore);
        // slide 0 replaces the rows and picks the content or empty view. slide 1 appends the new
        // page after the existing rows.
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
        productAdapter.setList(collectList);
        onFinishRefresh();
    }
}
