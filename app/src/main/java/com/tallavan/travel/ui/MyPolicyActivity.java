/*
 * Shows the logged-in user's policy list in a paged, pull-to-refresh list. Pages of ten are
 * requested through RequestNetworkUtil, and the results arrive in onRequestResponse. A refresh
 * empties the adapter and reloads page 1. A load-more moves to the next page only after a
 * successful load, and its items are appended. When AppApplication.isClose is set, onCreate skips
 * the first request and onResume reloads from page 1 after a 1.5-second delay.
 */
package com.tallavan.travel.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.MyPolicyAdapter;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.bean.MyPolicyBean;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.interfaces.OnRequestResultListener;
import com.tallavan.travel.util.RequestNetworkUtil;
import com.tallavan.travel.util.SharedPreferenceUtil;
import com.tallavan.travel.widget.CustomLinearLayoutManager;
import com.tallavan.travel.widget.xrecycleview.XRecyclerView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的保单
 */

public class MyPolicyActivity extends TitleActivity implements OnRequestResultListener{
    private Map<String,String> para = new HashMap<>();
    private MyPolicyAdapter adapter;
    private XRecyclerView rv_policy;
    private Type DEFAULT_TYPE;
    /**
     * 0 means the running request is a refresh and 1 means a load-more, so loadFinsh stops the
     * matching indicator.
     */
    private int slide=0;
    /**
     * Also works as a guard: onLoadMore clears it before requesting, so a second load-more cannot
     * start until a response or error sets it again.
     */
    private boolean hasMore = true;
    /**
     * True only after a response that returned items. Load-more advances page only when it is
     * true, so a failed or empty page is retried with the same number; e.g. if page 2 errors, the
     * next load-more asks for page 2 again.
     */
    private boolean loadSuccess = false;
    private int page = 1;
    private int pageSize = 10;
    /**
     * Set to true only by a non-empty response.
     */
    private boolean mHasLoadedOnce = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypolicy);
        initView();
        if(!AppApplication.isClose){
            recordList();
        }
        if(mHasLoadedOnce){
            rv_policy.setRefreshing(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(AppApplication.isClose) {
            showProgress();
            // After the delay, paging is reset, the list is emptied, the first page is reloaded
            // and the persisted flag is cleared.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    page = 1;
                    pageSize = 10;
                    adapter.replaceList(new ArrayList<>());
                    recordList();
                    SharedPreferenceUtil.setRecordBoolean("isClose",false);
                }
            }, 1500);
            // The static flag is cleared at once rather than inside the delayed task, so another
            // onResume within the 1.5 seconds does not schedule a second reload.
            AppApplication.isClose = false;
        }
    }

    //获取我的保单列表
    private void recordList() {
        // This activity is registered as the listener of the instance returned by getIntance
        // before each request, so that instance's responses are delivered here.
        RequestNetworkUtil.getIntance().setOnRequestResultListener(this);
        DEFAULT_TYPE = new TypeToken<RequestResult<List<MyPolicyBean>>>() {}.getType();
        // The map is reused across calls and is cleared first so no keys from an earlier request
        // remain.
        para.clear();
        para.put("userId",AppApplication.getLoginUser().etour.getUserId());
        para.put("loadBuyer","1");
        para.put("pageNo",""+page);
        para.put("pageSize",""+pageSize);
        para.put("withBackStatus","1");
        RequestNetworkUtil.getIntance().requestNetWork("rest/IsRecord/get", para, DEFAULT_TYPE);
    }

    private void initView() {
        setTitle("我的保单");
        setNavigationIcon(0);
        rv_policy = (XRecyclerView)findViewById(R.id.rv_policy);
        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(this);
        linearLayoutManager.setScrollEnabled(true);
        rv_policy.setLayoutManager(linearLayoutManager);
        rv_policy.setHasFixedSize(true);
        rv_policy.setItemAnimator(new DefaultItemAnimator());
        rv_policy.setRefreshProgressStyle(17);
        rv_policy.setLoadingMoreProgressStyle(0);
        adapter = new MyPolicyAdapter(this);
        rv_policy.setAdapter(adapter);
        rv_policy.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                hasMore = true;
                page = 1;
                slide = 0;
                adapter.replaceList(new ArrayList<>());
                recordList();
            }

            @Override
            public void onLoadMore() {
                if (hasMore) {
                    hasMore = false;
                    if (loadSuccess) {
                        page += 1;
                    }
                    slide = 1;
                    recordList();
                } else {
                    rv_policy.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onRequestResponse(RequestResult response) {
        dissProgress();
        // Any other code only dismisses the progress dialog.
        if(response.code.equals("2000")){
            if("rest/IsRecord/get".equals(response.cmd)){
                List<MyPolicyBean> list = (List<MyPolicyBean>) response.data;
                if(list!=null&&list.size()>0){
                    // A full page suggests more may follow; e.g. 10 items with pageSize 10 keep
                    // hasMore true, while 7 items set it false and show the no-more footer.
                    hasMore = list.size() >= pageSize ? true : false;
                    rv_policy.setNoMore(!hasMore);
                    loadSuccess = true;
                    mHasLoadedOnce = true;
                    adapter.addList(list);
                    loadFinsh();
                }else{
                    // An empty page still ends the indicator, then restores hasMore and clears
                    // loadSuccess so the next load-more retries the same page.
                    loadFinsh();
                    hasMore = true;
                    loadSuccess = false;
                }
            }
        }
    }

    @Override
    public void onRequestErrorListener(String cmd) {
        // A network error resets the paging flags the same way an empty page does, so a retry asks
        // for the same page.
        hasMore = true;
        loadSuccess = false;
        loadFinsh();
    }
    private void loadFinsh() {
        if (slide == 0) {
            rv_policy.refreshComplete();
        } else {
            rv_policy.loadMoreComplete();
        }
    }
}
