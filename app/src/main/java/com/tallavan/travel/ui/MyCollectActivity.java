/*
 * Shows the signed-in distributor's collected products as a paged list with pull-to-refresh and
 * load-more, and a swipe action removes a product from the collection. queryMyCollect sends
 * through the shared RequestNetworkUtil instance and bsDistributorStar through the activity's own
 * instance. onResume registers this activity on both, so replies come to onRequestResponse or
 * onRequestErrorListener. The refresh listener, the query and the result handlers share page,
 * slide and hasMore: slide 0 replaces the list and slide 1 appends to it. A successful removal
 * resets to page 1 and queries again.
 */
package com.tallavan.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.MyCollectAdapter;
import com.tallavan.travel.adapter.TravelLine1Adapter;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.bean.CollectEntity;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.bean.TravelLine;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.interfaces.OnItemClickListener;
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

public class MyCollectActivity extends TitleActivity implements OnRequestResultListener{
    private MultiStateView multiStateView;
    private MaterialRefreshLayout materialRefreshLayout;
    private LinearLayout ll_isShow;
    private RecyclerView recyclerView;
    private MyCollectAdapter myCollectAdapter;
    private TravelLine1Adapter travelLineAdapter;

    private GsonRequest request;
    private RequestNetworkUtil mRequestNetworkUtil;
    private Type DEFAULT_TYPE;
    /**
     * One map is reused by every request, and each request clears it first, so parameters from an
     * earlier request never carry over.
     */
    private Map<String, String> para = new HashMap<>();
    /**
     * Holds every page loaded so far. It is created on the first result and set back to null after
     * a removal.
     */
    private List<CollectEntity> collectList;
    private List<TravelLine> travelLines;

    /**
     * Page number sent as pageNo, starting at 1. Load-more adds one; refresh, resume, removal and
     * a failed query set it back to 1.
     */
    private int page = 1;
    private int pageSize = 10;
    private int position = 0;
    private int slide = 0;//0刷新数据 1加载更多

    /**
     * Becomes false once a page comes back with fewer than 10 items, which stops load-more from
     * asking for another page.
     */
    private boolean hasMore = true;
    /**
     * Gates showProgress and dissProgress. queryMyCollect sets it to false before each query, so
     * list loads run without a progress dialog.
     */
    private boolean isShow = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both listeners are set here rather than in onCreate, so the activity registers for
        // results again each time it comes back to the front. The list reloads from page 1 on
        // every resume, for example after returning from a detail screen.
        RequestNetworkUtil.getIntance().setOnRequestResultListener(this);
        mRequestNetworkUtil.setOnRequestResultListener(this);
        page = 1;
        slide = 0;
        queryMyCollect();
    }

    private void initView() {
        setTitle("我的收藏");
        setNavigationIcon(0);

        mRequestNetworkUtil = new RequestNetworkUtil();
        multiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        materialRefreshLayout =(MaterialRefreshLayout)findViewById(R.id.refresh);
        // Load-more starts enabled; setCollect turns it off when a page comes back short.
        materialRefreshLayout.setLoadMore(true);
        ll_isShow = (LinearLayout)findViewById(R.id.ll_isShow);

        //使用RecyclerView
        recyclerView=(RecyclerView)findViewById(R.id.rv_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is attached at once with no data; setMyCollectAdapter fills it when the
        // first page arrives.
        myCollectAdapter=new MyCollectAdapter(this,true);
        recyclerView.setAdapter(myCollectAdapter);
    }

    private void initEvent() {
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                isShow = false;
                page = 1;
                slide = 0;//清空列表
                queryMyCollect();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                isShow = false;
                // Load-more asks for the next page only while hasMore is true; otherwise it just
                // ends the loading indicator.
                if (hasMore) {
                    page = page + 1;
                    slide = 1;//下啦加载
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
        // Tapping the error view retries with the current page and slide, which
        // onRequestErrorListener has already set to page 1 and slide 0.
        multiStateView.getView(MultiStateView.ViewState.ERROR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                queryMyCollect();
            }
        });

    }

    private void queryMyCollect() {
        isShow = false;
        DEFAULT_TYPE = new TypeToken<RequestResult<List<CollectEntity>>>() {}.getType();
        para.clear();
        // distributorId is added only when a user is signed in; the request is sent either way.
        if(AppApplication.getLoginUser()!=null) {
            para.put("distributorId",AppApplication.getLoginUser().etour.getDistributorId());
        }
        para.put("starType","1");
        para.put("pageNo",page+"");
        para.put("pageSize", pageSize+"");
        // The reply arrives later in onRequestResponse, with response.cmd equal to this path.
        RequestNetworkUtil.getIntance().requestNetWork("rest/MkProduct/DistrStarProduct/get", para, DEFAULT_TYPE);
    }

    /**
     * Builds a Volley GsonRequest to Config.BASE_URL and queues it with AppApplication.addRequest;
     * when action is empty, cmd is appended to the base URL. On code "1" with cmd
     * "queryCollectByUserId", the data becomes the travel line list shown through
     * TravelLine1Adapter. Any other code shows the server message.
     */
    private void requestNetwork(String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE) {
        if (isShow) showProgress();
        String url = Config.BASE_URL;
        if(TextUtils.isEmpty(action)){
            url=Config.BASE_URL+cmd;
        }
        request = new GsonRequest<RequestResult>(url, new Response.Listener<RequestResult>() {
            @Override
            public void onResponse(RequestResult requestResult) {
                if (requestResult.code.equals("1")) {
                    if(cmd.equals("queryCollectByUserId")) {
                        setTravelLines((List<TravelLine>) requestResult.data);
                        setTravelLineAdapter();
                    }
                } else {
                    showToast(requestResult.message);
                }
                if (isShow) dissProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                if (isShow) dissProgress();
                showToast("数据加载失败");
                // The error view replaces the list only when page 1 fails, so a failed later page
                // keeps the items already shown.
                if(page==1) multiStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        }, DEFAULT_TYPE);
        request.addRequestMap(action, cmd, para);
        AppApplication.addRequest(request, this);
    }
    /**
     * A page with fewer than 10 items is taken as the last one. For example, 7 items sets hasMore
     * to false and disables load-more, while exactly 10 keeps it on, so the next load-more may
     * return an empty page.
     */
    private void setCollect(List<CollectEntity> ls) {
        if (collectList == null) collectList = new ArrayList<CollectEntity>();
        if (ls.size() < 10) {
            hasMore = false;
        } else {
            hasMore = true;
        }
        materialRefreshLayout.setLoadMore(hasMore);
        // On refresh the list is replaced and the view shows CONTENT or EMPTY; on load-more the
        // page is appended to the end.
        if (slide == 0) {
            collectList.clear();
            collectList.addAll(ls);
            if(collectList.size()>0){
                multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            }else{
                multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            }
        } else {
            collectList.addAll(collectList.size(), ls);
        }
    }
    /**
     * Applies the same paging rule as setCollect, but to the travel line list that
     * setTravelLineAdapter shows.
     */
    private void setTravelLines(List<TravelLine> ls) {
        if (travelLines == null) travelLines = new ArrayList<TravelLine>();
        if (ls.size() < 10) {
            hasMore = false;
        } else {
            hasMore = true;
        }
        materialRefreshLayout.setLoadMore(hasMore);
        if (slide == 0) {
            travelLines.clear();
            travelLines.addAll(ls);
            if(travelLines.size()>0){
                multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            }else{
                multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            }
        } else {
            travelLines.addAll(travelLines.size(), ls);
        }
    }
    /**
     * Gives the adapter the whole list collected so far on every page, sets a new right-click
     * listener each time, then ends both refresh indicators.
     */
    private void setMyCollectAdapter() {
        myCollectAdapter.setList(collectList);
        myCollectAdapter.setmListener(new IOnItemRightClickListener() {
            @Override
            public void onRightClick(View v, int position) {
                // The swipe action removes the product whose id is at the tapped position; the
                // guard skips the call when the list is null or empty.
                if(collectList!=null&&collectList.size()>0){
                    bsDistributorStar(collectList.get(position).getMkProductId());
                }
            }
        });
        onFinishRefresh();
    }
    private void setTravelLineAdapter() {
        // The travel line adapter is created once and bound to travelLines, so later pages only
        // need notifyDataSetChanged; creating it also replaces the collect adapter on the
        // RecyclerView.
        if (travelLineAdapter == null) {
            travelLineAdapter = new TravelLine1Adapter(this, travelLines);
            recyclerView.setAdapter(travelLineAdapter);
            travelLineAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent=new Intent(MyCollectActivity.this,LineDetailActivity.class);
                    intent.putExtra("lineId", travelLines.get(position).getLineId());
                    startActivity(intent);
                }
            });
        }
        travelLineAdapter.notifyDataSetChanged();
        onFinishRefresh();
    }

    /**
     * Ends both indicators together, since callers don't track which one is running.
     */
    private void onFinishRefresh() {
        materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();
    }

    @Override
    public void onRequestResponse(RequestResult response) {
        if (isShow) showProgress();
        // Here "2000" marks success, not the "1" checked in requestNetwork; any other code shows
        // the server message.
        if(response.code.equals("2000")) {
            if("rest/MkProduct/DistrStarProduct/get".equals(response.cmd)) {
                List<CollectEntity> ls = (List<CollectEntity>) response.data;
                // A null or empty refresh result hides the list and shows ll_isShow instead. An
                // empty load-more result only ends load-more.
                if (ls != null && ls.size()>0) {
                    multiStateView.setVisibility(View.VISIBLE);
                    ll_isShow.setVisibility(View.GONE);
                    setCollect(ls);
                    setMyCollectAdapter();
                } else if (slide == 1) {
                    hasMore = false;
                    materialRefreshLayout.setLoadMore(false);
                    onFinishRefresh();
                } else {
                    multiStateView.setVisibility(View.GONE);
                    ll_isShow.setVisibility(View.VISIBLE);
                    onFinishRefresh();
                    dissProgress();
                }
            }
            // After a removal, collectList is dropped and page 1 is queried again, so the list is
            // rebuilt from the server rather than edited in place.
            if("rest/BsDistributorStar/create".equals(response.cmd)){
                collectList = null;
                page = 1;
                slide = 0;
                queryMyCollect();
                showToast("取消收藏成功");
            }
        }else{
            showToast(response.message);
        }
        if (isShow) dissProgress();
    }

    @Override
    public void onRequestErrorListener(String cmd) {
        onFinishRefresh();
        // A failed list query resets paging to page 1 and shows the error view in place of
        // ll_isShow, so the retry tap reloads from the start.
        if ("rest/MkProduct/DistrStarProduct/get".equals(cmd)) {
            page = 1;
            slide = 0;
            multiStateView.setVisibility(View.VISIBLE);
            ll_isShow.setVisibility(View.GONE);
            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }
    /**
     * Sends a removal for one collected product, with state "0" and the product id under
     * bsDistrStarId. It reads the login user without a null check, so it expects a signed-in user.
     */
    private void bsDistributorStar(String mkProductId) {
        DEFAULT_TYPE = new TypeToken<RequestResult<String>>() {
        }.getType();
        para.clear();
        para.put("bsDistrStarId",mkProductId);
        para.put("distributorId", AppApplication.getLoginUser().etour.getDistributorId());
        para.put("starType","1");
        para.put("state", "0");
        // Uses the activity's own RequestNetworkUtil instance; the reply comes back to
        // onRequestResponse with cmd "rest/BsDistributorStar/create".
        mRequestNetworkUtil.requestNetWork("rest/BsDistributorStar/create", para, DEFAULT_TYPE);
    }
}
