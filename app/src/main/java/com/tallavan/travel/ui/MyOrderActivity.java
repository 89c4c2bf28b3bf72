/*
 * Lists the signed-in user's orders in pages with pull-to-refresh and load-more, opens payment or
 * order details on tap, and deletes an order from a swipe action. Every request goes through
 * requestNetwork, which posts to Config.BASE_URL with an action and a command, then handles the
 * reply by command. "query" fills or extends orders, and "del" removes the row at the stored
 * position. page, slide and hasMore tie the refresh listener to the reply handling, and position
 * carries the swiped row from the swipe listener to the delete reply.
 */
package com.tallavan.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.OrderAdapter;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.bean.Order;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.interfaces.OnItemClickListener;
import com.tallavan.travel.widget.MultiStateView;
import com.tallavan.travel.widget.materialrefresh.MaterialRefreshLayout;
import com.tallavan.travel.widget.materialrefresh.MaterialRefreshListener;
import com.tallavan.travel.widget.swipelayout.IOnItemRightClickListener;
import com.tallavan.travel.widget.swipelayout.SwipeLayout;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单
 */
public class MyOrderActivity extends TitleActivity {
    private MultiStateView multiStateView;
    private MaterialRefreshLayout materialRefreshLayout;
    private RecyclerView recyclerView;
    private OrderAdapter orderAdapter;

    private GsonRequest request;
    private Type DEFAULT_TYPE;
    private Map<String, String> para = new HashMap<>();
    /**
     * Passed to OrderAdapter by reference, so changes here appear after notifyDataSetChanged or
     * when a new adapter is built.
     */
    private List<Order> orders;

    /**
     * One-based page number sent as pageNo. Refresh sets it to 1, load-more adds one, and a failed
     * load-more takes it back.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Row index of the last swiped order. It is set before delOrder and read when the delete reply
     * arrives.
     */
    private int position = 0;
    private int slide = 0;//0刷新数据 1加载更多

    private boolean hasMore = true;
    /**
     * Set to true only by delOrder, so deletes show a progress dialog and list queries don't.
     */
    private boolean isShow = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        initView();
        initEvent();
        // The first page loads once here, not on each resume.
        queryMyOrder();
    }

    private void initView() {
        setTitle("我的订单");
        setNavigationIcon(0);

        multiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        materialRefreshLayout =(MaterialRefreshLayout)findViewById(R.id.refresh);
        materialRefreshLayout.setLoadMore(true);

        //使用RecyclerView
        recyclerView=(RecyclerView)findViewById(R.id.rv_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    private void initEvent() {
        //给上啦控件附上状态监听
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                isShow = false;
                page = 1;
                slide = 0;//清空列表
                queryMyOrder();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                isShow = false;
                // Load-more asks for the next page only while hasMore is true; otherwise it just
                // ends the loading indicator.
                if (hasMore) {
                    page = page + 1;
                    slide = 1;//下啦加载
                    queryMyOrder();
                } else {
                    materialRefreshLayout.finishRefreshLoadMore();

                }
            }

            @Override
            public void onfinish() {
                super.onfinish();
            }
        });
        multiStateView.getView(MultiStateView.ViewState.ERROR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                queryMyOrder();
            }
        });

    }

    private void queryMyOrder() {
        isShow = false;
        DEFAULT_TYPE = new TypeToken<RequestResult<List<Order>>>() {}.getType();
        para.clear();
        // userId is added only when a user is signed in; the request is sent either way.
        if (AppApplication.getLoginUser() != null) {
            para.put("userId", AppApplication.getLoginUser().etour.getUserId());
        }
        para.put("pageNo", page + "");
        para.put("pageSize", pageSize + "");
        requestNetwork("Order", "query", para, DEFAULT_TYPE);
    }

    /**
     * Asks the server to delete one order by its number. The reply is matched by the "del" command
     * in requestNetwork, which then removes orders at position, so position must be set before
     * this call.
     */
    private void delOrder(String orderNo) {
        isShow = true;
        DEFAULT_TYPE = new TypeToken<RequestResult<List<Order>>>() {}.getType();
        para.clear();
        if (AppApplication.getLoginUser() != null) {
            para.put("userId", AppApplication.getLoginUser().etour.getUserId());
        }
        para.put("orderNo", orderNo);
        requestNetwork("Order", "del", para, DEFAULT_TYPE);
    }

    private void requestNetwork(String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE) {
        if (isShow) showProgress();
        request = new GsonRequest<RequestResult>(Config.BASE_URL, new Response.Listener<RequestResult>(){
            @Override
            public void onResponse(RequestResult requestResult) {
                // "1" is the success code. Any other code shows the server message and ends the
                // refresh or load-more; a failed load-more asks for the same page again.
                if (requestResult.code.equals("1")) {
                    if(cmd.equals("query")) {
                        setOrders((List<Order>) requestResult.data);
                        setOrderAdapter();
                    }else if(cmd.equals("del")) {
                        showToast(requestResult.message);
                        // Removes by the index saved at swipe time: swiping the third row stores
                        // 2, and index 2 is removed when the reply arrives.
                        orders.remove(position);
                        // After a removal a new adapter is built and attached, instead of
                        // notifying the existing one.
                        newOrderAdapter();
                        if(orders.size()>0){
                            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }else{
                            multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        }
                    }
                } else {
                    showToast(requestResult.message);
                    if (cmd.equals("query") && slide == 1) page = page - 1;
                    onFinishRefresh();
                }
                if (isShow) dissProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                if (isShow) dissProgress();
                showToast("数据加载失败");
                // The error view replaces the list only when a query for page 1 fails.
                if(cmd.equals("query") && page==1)
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                // Network errors roll the page back in the same way. For example, a failed
                // load-more that moved page from 2 to 3 sets it back to 2, so the next load-more
                // asks for 3 again.
                if (cmd.equals("query") && slide == 1) page = page - 1;
                onFinishRefresh();
            }
        }, DEFAULT_TYPE);
        request.addRequestMap(action, cmd, para);
        AppApplication.addRequest(request, this);
    }

    /**
     * A page with fewer than 10 items is taken as the last one and disables load-more. Refresh
     * replaces the list and shows CONTENT or EMPTY; load-more appends the page.
     */
    private void setOrders(List<Order> ls) {
        if (orders == null)
            orders = new ArrayList<>();
        if (ls.size() < 10) {
            hasMore = false;
        } else {
            hasMore = true;
        }
        materialRefreshLayout.setLoadMore(hasMore);
        if (slide == 0) {
            orders.clear();
            orders.addAll(ls);
            if(orders.size()>0){
                multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            }else{
                multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            }
        } else {
            orders.addAll(orders.size(), ls);
        }
    }

    /**
     * The adapter is created on the first result only; later pages just notify it, then both
     * refresh indicators end.
     */
    private void setOrderAdapter() {
        if (orderAdapter == null) {
            newOrderAdapter();
        }
        orderAdapter.notifyDataSetChanged();
        onFinishRefresh();
    }

    private void newOrderAdapter() {
        orderAdapter = new OrderAdapter(this, orders);
        recyclerView.setAdapter(orderAdapter);
        orderAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // Status "0" opens payment, and every other status opens the success screen; both
                // get the order number.
                if(orders.get(position).getStatus().equals("0")){
                    intent.setClass(MyOrderActivity.this,OrderPayActivity.class);
                }else{
                    intent.setClass(MyOrderActivity.this,OrderSuccessActivity.class);
                }

                intent.putExtra("orderNo", orders.get(position).getOrderNo());
                startActivity(intent);
            }
        });
        orderAdapter.setmListener(new IOnItemRightClickListener() {
            @Override
            public void onRightClick(View v, int pos) {
                ((SwipeLayout) v.getParent()).close();
                position = pos;
                delOrder(orders.get(pos).getOrderNo());
            }
        });
    }



    /**
     * Ends both indicators together, since callers don't track which one is running.
     */
    private void onFinishRefresh() {
        materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();
    }
}
