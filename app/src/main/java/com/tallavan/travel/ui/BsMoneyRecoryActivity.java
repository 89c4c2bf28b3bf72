/*
 * Shows the account balance and a paged list of records from rest/BsMoneyRecord/get. onCreate
 * starts two independent fetches: the balance through this class's own GsonRequest
 * ("User"/"userInit"), and the first record page through the shared RequestNetworkUtil, which
 * replies to onRequestResponse and onRequestErrorListener. page, slide, hasMore and loadSuccess
 * carry paging state between the list callbacks and those replies.
 */
package com.tallavan.travel.ui;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.BsMoneyRecoryAdapter;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.bean.BsMoneyBean;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.bean.TravelUser;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.interfaces.OnRequestResultListener;
import com.tallavan.travel.util.RequestNetworkUtil;
import com.tallavan.travel.widget.CustomLinearLayoutManager;
import com.tallavan.travel.widget.xrecycleview.XRecyclerView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 补送钱明细
 */
public class BsMoneyRecoryActivity extends TitleActivity implements OnRequestResultListener {
    private GsonRequest request;
    private Map<String, String> para = new HashMap<>();
    private Type DEFAULT_TYPE;
    private TextView tv_money;
    private XRecyclerView rv_bsMoney;

    private BsMoneyRecoryAdapter adapter;
    private int slide = 0;// 0:刷新 1:加载更多
    private boolean hasMore = true;
    /**
     * True once the last record reply held at least one item. onLoadMore advances page only when
     * it is true, so a failed or empty page is requested again with the same number.
     */
    private boolean loadSuccess = false;
    private int page = 1;
    private int pageSize = 10;// 一页多少数据
    /**
     * 判断是否加载过一次数据
     */
    private boolean mHasLoadedOnce = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bsmoney_recory);
        initView();
        //查询补送钱数
        queryPriceOtherInfo();
        //获取补送钱记录
        bsMoneyRecord();
        // mHasLoadedOnce is set only in onRequestResponse, so this spinner starts only if a
        // non-empty record page was already delivered when this line runs.
        if (mHasLoadedOnce) {
            rv_bsMoney.setRefreshing(true);
        }
    }

    /**
     * 获取补送钱记录
     */
    private void bsMoneyRecord() {
        RequestNetworkUtil.getIntance().setOnRequestResultListener(this);
        DEFAULT_TYPE = new TypeToken<RequestResult<List<BsMoneyBean>>>() {
        }.getType();
        // para and DEFAULT_TYPE are shared with queryPriceOtherInfo, so each builder clears para
        // and sets the type just before its own request.
        para.clear();
        para.put("userId", AppApplication.getLoginUser().etour.getUserId());
        para.put("pageNo", page + "");
        para.put("pageSize", pageSize + "");
        RequestNetworkUtil.getIntance().requestNetWork("rest/BsMoneyRecord/get", para, DEFAULT_TYPE);
    }

    private void initView() {
        setTitle("账户余额");
        setNavigationIcon(0);
        rv_bsMoney = (XRecyclerView) findViewById(R.id.rv_bsMoney);
        tv_money = (TextView) findViewById(R.id.tv_money);
        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(this);
        linearLayoutManager.setScrollEnabled(true);
        rv_bsMoney.setLayoutManager(linearLayoutManager);
        rv_bsMoney.setHasFixedSize(true);
        rv_bsMoney.setItemAnimator(new DefaultItemAnimator());
        rv_bsMoney.setRefreshProgressStyle(5);
        rv_bsMoney.setLoadingMoreProgressStyle(0);
        adapter = new BsMoneyRecoryAdapter(this);
        rv_bsMoney.setAdapter(adapter);
        rv_bsMoney.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1 with slide 0, so loadFinsh later ends the refresh
                // indicator rather than the footer.
                hasMore = true;
                page = 1;
                slide = 0;
                adapter.replaceList(new ArrayList<BsMoneyBean>());
                bsMoneyRecord();
            }

            @Override
            public void onLoadMore() {
                System.out.println("json:::1:" + hasMore);
                // hasMore is cleared before requesting, so repeated load-more triggers are dropped
                // until a reply or error sets it again. For example, after page 1 loaded, the next
                // call asks for page 2.
                if (hasMore) {
                    hasMore = false;
                    if (loadSuccess) {
                        page++;
                    }
                    slide = 1;
                    bsMoneyRecord();
                } else {
                    rv_bsMoney.loadMoreComplete();
                }
            }
        });
    }

    /**
     * 查询钱数量信息
     */
    private void queryPriceOtherInfo() {
        DEFAULT_TYPE = new TypeToken<RequestResult<TravelUser>>() {
        }.getType();
        para.clear();
        para.put("userId", AppApplication.getLoginUser().etour.getUserId());
        // Coordinates are added only when a location exists and its latitude is not exactly 0.0;
        // otherwise userInit carries only userId.
        if (AppApplication.myLocation != null && AppApplication.myLocation.getLatitude() != 0.0) {
            para.put("latitude", AppApplication.myLocation.getLatitude() + "");
            para.put("longitude", AppApplication.myLocation.getLongitude() + "");
        }
        requestNetwork("User", "userInit", para, DEFAULT_TYPE);
    }

    @Override
    public void onRequestResponse(RequestResult response) {
        // Record pages use code "2000" and are matched by cmd; other commands reaching this
        // listener are ignored.
        if ("2000".equals(response.code) && "rest/BsMoneyRecord/get".equals(response.cmd)) {
            List<BsMoneyBean> list = (List<BsMoneyBean>) response.data;
            if (list != null && list.size() > 0) {
                // A full page means more may follow. With pageSize 10, 10 items keep hasMore true,
                // while 7 items set it false and switch the list to its no-more state.
                hasMore = list.size() >= pageSize ? true : false;
                rv_bsMoney.setNoMore(!hasMore ? true : false);
                loadSuccess = true;
                mHasLoadedOnce = true;
                // addList gets only this page; on refresh the adapter was already emptied through
                // replaceList.
                adapter.addList(list);
                loadFinsh();
            } else {
                // An empty page keeps hasMore true and loadSuccess false, so the next load-more
                // requests the same page number again.
                loadFinsh();
                hasMore = true;
                loadSuccess = false;
            }
        } else if ("rest/BsMoneyRecord/get".equals(response.cmd)) {
            loadFinsh();
            hasMore = true;
            loadSuccess = false;
        }
    }


    @Override
    public void onRequestErrorListener(String cmd) {
        // cmd is not checked, so any request error reported to this listener ends the spinner and
        // allows a retry of the same page.
        loadFinsh();
        hasMore = true;
        loadSuccess = false;
    }

    // 网络请求
    private void requestNetwork(String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE) {
        requestNetwork(action, cmd, para, DEFAULT_TYPE, false);
    }

    private void requestNetwork(String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE, final boolean isShow) {
        // The four-argument form passes false, so userInit shows no progress dialog. Both
        // listeners dismiss the dialog only when isShow was true.
        if (isShow) {
            showProgress();
        }
        request = new GsonRequest<RequestResult>(Config.BASE_URL, new Response.Listener<RequestResult>() {
            @Override
            public void onResponse(RequestResult requestResult) {
                if (isShow) {
                    dissProgress();
                }
                if (requestResult.code.equals("1")) {
                    if (cmd.equals("userInit")) {
                        TravelUser travelUser = (TravelUser) requestResult.data;
                        if (travelUser != null) {
                            // The integer from getMoney is scaled by 0.01 and printed with two
                            // decimals and at least one integer digit: 12345 becomes "¥ 123.45"
                            // and 5 becomes "¥ 0.05".
                            int price = travelUser.getMoney();
                            double money = price * 0.01;
                            DecimalFormat df = new DecimalFormat("####0.00");
                            String temp = df.format(money);
                            tv_money.setText("¥ " + temp);
                        }
                    }
                } else {
                    showToast(requestResult.message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                if (isShow) {
                    dissProgress();
                }
            }
        }, DEFAULT_TYPE);
        request.addRequestMap(action, cmd, para);
        AppApplication.addRequest(request, this);
    }

    private void loadFinsh() {
        // slide stays 1 after a load-more until the next refresh sets it to 0. The first load from
        // onCreate uses 0, so it ends the refresh indicator.
        if (slide == 0) {
            rv_bsMoney.refreshComplete();
        } else {
            rv_bsMoney.loadMoreComplete();
        }
    }

}
