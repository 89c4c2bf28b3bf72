/*
 * Shows travel lines page by page in three modes chosen from the launching intent. A
 * TravelLineType lists lines of that type, optionally only when a location is known. A "tag" extra
 * lists "findBigSaleLinePage" results under that title. With neither, the screen is a keyword
 * search. Every query passes through searchTravelLine, which builds para from the shared fields
 * keyword, typeId, isSearch, page and the current location. requestNetwork posts it as "Line"/cmd
 * and hands the result to setTravelLines and setTravelLineAdapter. The refresh, load-more and
 * search callbacks set page, slide and isShow before each query, and the response handlers read
 * them back. slide 0 replaces the list and slide 1 appends to it.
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
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.TravelLine1Adapter;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.bean.TravelLine;
import com.tallavan.travel.bean.TravelLineType;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.interfaces.OnItemClickListener;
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

/**
 * 搜索界面
 */

public class SearchActivity extends TitleActivity {

    private MultiStateView multiStateView;
    private RecyclerView recyclerView;
    private SearchView searchView;
    private MaterialRefreshLayout materialRefreshLayout;

    private Map<String, String> para = new HashMap<>();
    private GsonRequest request;
    private Type DEFAULT_TYPE;

    private TravelLineType travelLineType;
    private List<TravelLine> travelLines;
    private TravelLine1Adapter travelLineAdapter;
    /**
     * distrId is sent with every query; typeId is set only when a line type was passed in.
     */
    private String distrId, typeId;
    /**
     * cmd starts as "queryLine" and becomes "findBigSaleLinePage" when a tag extra is present.
     */
    private String keyword = "", cmd;
    /**
     * slide 0 means the response replaces the list; slide 1 means it is appended as the next page.
     */
    private int page = 1, pageSize = 10, slide = 0;
    /**
     * isSearch switches the query from the type filter to the keyword; isShow decides whether a
     * blocking progress dialog appears.
     */
    private boolean hasMore = true, isShow = false, isSearch = false, isNearly = true;

    /**
     * Last known length of the search text, used to detect edits after a search.
     */
    private int inputSize = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        cmd = "queryLine";
        initView();
        initEvent();
    }

    private void initView() {
        setNavigationIcon(0);

        // A distributor must already be stored, because its id is read without a null check.
        distrId = AppApplication.getDistributor().getDistributorId();

        searchView = (SearchView) findViewById(R.id.et_search);
        multiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        materialRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh);
        materialRefreshLayout.setLoadMore(true);

        recyclerView = (RecyclerView) findViewById(R.id.rv_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        Intent intent = getIntent();
        travelLineType = intent.getParcelableExtra("travelLineType");
        isNearly = intent.getBooleanExtra("isNearly", false);
        // A list passed in becomes the backing list; if it is null, searchTravelLine creates one.
        travelLines = intent.getParcelableArrayListExtra("travelLines");
        String title = "搜索";
        if (travelLineType != null) {
            title = travelLineType.getTypeName();
            typeId = travelLineType.getTypeId();
            // Nearby mode needs a location; without one, only a toast is shown and no request is
            // made.
            if (isNearly && AppApplication.myLocation == null) {
                showToast("定位失败,请稍后再试.");
                return;
            }
            searchTravelLine(keyword, typeId, distrId);
        } else {

            String tag = intent.getStringExtra("tag");
            if (TextUtils.isEmpty(tag)) {
                // With no type and no tag, the screen starts empty in content state and waits for
                // a keyword search.
                multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            } else {
                title = tag;
                // The tag mode hides the search box and loads at once with the
                // "findBigSaleLinePage" command.
                multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                cmd = "findBigSaleLinePage";
                findViewById(R.id.view_search).setVisibility(View.GONE);
                searchTravelLine(keyword, typeId, distrId);
            }
        }
        setTitle(title);
    }

    private void initEvent() {

        /**
         * 刷新加载
         */
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // page 0 makes searchTravelLine clear the list before requesting. A later
                // load-more bumps 0 to 1 and then to 2, asking for pageNo=2.
                page = 0;
                slide = 0;
                isShow = false;
                queryTravelLine();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                isShow = false;
                // With no further pages, the spinner just stops.
                if (hasMore) {
                    if (page == 0) {
                        page = 1;
                    }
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

        /**
         * 监听搜索
         */
        searchView.addMyTextWatcher(new SearchView.MyTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit that changes the text length drops keyword mode, so later refresh and
                // load-more go back to the type filter. An edit that keeps the same length keeps
                // isSearch true.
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

        /**
         * 查询
         */
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    isSearch = true;
                    // Snapshots the typed text; refresh and load-more reuse this keyword until the
                    // next IME search.
                    keyword = "" + searchView.getText();
                    page = 1;
                    slide = 0;
                    isShow = true;
                    queryTravelLine();
                    return true;
                }
                return false;
            }
        });

        multiStateView.getView(MultiStateView.ViewState.ERROR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the current page and slide values.
                multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                queryTravelLine();
            }
        });
    }

    /**
     * 查询线路
     *
     * @param distrId
     * @param typeId
     */
    private void searchTravelLine(String keyWords, String typeId, String distrId) {
        if (travelLines == null) {
            travelLines = new ArrayList<>();
        }
        // Clears the list and notifies the adapter at once, so stale rows disappear while a pull
        // refresh loads.
        if (page == 0) {
            travelLines.clear();
            if (travelLineAdapter != null) {
                travelLineAdapter.notifyDataSetChanged();
            }
        }
        DEFAULT_TYPE = new TypeToken<RequestResult<List<TravelLine>>>() {
        }.getType();
        para.clear();
        // Keyword and typeId are mutually exclusive in the request; the keyword wins while
        // isSearch is true.
        if (isSearch) {
            para.put("keyWords", keyWords);
        } else {
            if (!TextUtils.isEmpty(typeId)) {
                para.put("typeId", typeId);
            }
        }
        // Coordinates are added in every mode whenever a location is known.
        if (AppApplication.myLocation != null) {
            para.put("longitude", "" + AppApplication.myLocation.getLongitude());
            para.put("latitude", "" + AppApplication.myLocation.getLatitude());
        }
        para.put("distrId", distrId);
        para.put("pageNo", "" + page);
        para.put("pageSize", "" + pageSize);
        requestNetwork("Line", cmd, para, DEFAULT_TYPE);
    }

    private void queryTravelLine() {
        searchTravelLine(keyword, typeId, distrId);
    }

    private void requestNetwork(String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE) {
        if (isShow) {
            showProgress();
        }
        request = new GsonRequest<>(Config.BASE_URL, new Response.Listener<RequestResult>() {
            @Override
            public void onResponse(RequestResult requestResult) {
                // "1" is the success code. On success, data is a List<TravelLine> because of the
                // type token built in searchTravelLine.
                if (requestResult.code.equals("1")) {
                    setTravelLines((List<TravelLine>) requestResult.data);
                    setTravelLineAdapter();
                } else {
                    showToast(requestResult.message);
                    // Only a failure that would replace the list switches to the error view.
                    if (slide == 0) {
                        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    }
                    onFinishRefresh();
                }
                if (isShow) {
                    dissProgress();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                // A failure that would replace the list shows the error view. Load-more failures
                // only toast and keep the current list.
                if (slide == 0) {
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                } else {
                    // Undoes the increment from onRefreshLoadMore, so the next load-more asks for
                    // the same page again.
                    page--;
                    showToast("数据加载失败,请稍后再试。");
                }
                onFinishRefresh();
                if (isShow) {
                    dissProgress();
                }
            }
        }, DEFAULT_TYPE);
        request.addRequestMap(action, cmd, para);
        AppApplication.addRequest(request, this);
    }

    /**
     * 线路赋值
     *
     * @param ls
     */
    private void setTravelLines(List<TravelLine> ls) {
        // A page shorter than 10 items is taken as the last one. Ten items keep load-more on. If
        // the final page holds exactly 10, the next load-more returns nothing, appends nothing and
        // turns load-more off.
        if (ls.size() < 10) {
            hasMore = false;
        } else {
            hasMore = true;
        }
        materialRefreshLayout.setLoadMore(hasMore);
        if (slide == 0) {
            travelLines.clear();
            travelLines.addAll(ls);
            if (travelLines.size() > 0) {
                multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            } else {
                multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            }
        } else {
            // Appends the new page after the existing rows; the adapter holds this same list.
            travelLines.addAll(travelLines.size(), ls);
        }
    }

    /**
     * 线路列表适配器
     */
    private void setTravelLineAdapter() {
        if (travelLineAdapter == null) {
            // Created once over travelLines itself, so later changes to that list only need
            // notifyDataSetChanged.
            travelLineAdapter = new TravelLine1Adapter(this, travelLines);
            recyclerView.setAdapter(travelLineAdapter);
            travelLineAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(SearchActivity.this, LineDetailActivity.class);
                    // Position indexes the shared list, which the adapter also displays.
                    intent.putExtra("lineId", travelLines.get(position).getLineId());
                    startActivity(intent);
                }
            });
        }
        travelLineAdapter.notifyDataSetChanged();

        // Stops both the refresh and load-more spinners once the rows are updated.
        onFinishRefresh();
    }

    private void onFinishRefresh() {
        materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();
    }
}
