/*
 * Shows a summary of one order, such as its line, traveler count and payment state. onCreate binds
 * the views and reads the intent extras "orderNo" and "isSuccess". When an order number is
 * present, queryOrderById fills the shared para map and requestNetwork sends an
 * "Order"/"orderDetail" call through AppApplication.addRequest. A reply with code "1" is cast to
 * Order and rendered by setOrder, which ends by switching multiStateView to CONTENT. A network
 * error switches it to ERROR, and any other code only shows the server message as a toast.
 */
package com.tallavan.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.bean.Order;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.widget.MultiStateView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 订单详情
 */
public class OrderDetailActivity extends TitleActivity {

    private ImageView imageView;
    private TextView tvOrderNo,tvLineName,tvLineStart,tvPersonCount,tvPayStatus,tvPayStatusLabel,tvPayContinue,tvPaySuccess;
    private View viewContinue;
    private MultiStateView multiStateView;

    /**
     * Reused for every query and cleared first in queryOrderById, so keys from an earlier call are
     * not sent again.
     */
    private Map<String, String> para = new HashMap<>();
    private Type DEFAULT_TYPE;
    private GsonRequest request;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_success);
        initView();
    }

    private void initView() {
        setNavigationIcon();
        multiStateView= (MultiStateView) findViewById(R.id.multiStateView);
        tvPaySuccess= (TextView) findViewById(R.id.tv_pay_success);
        tvOrderNo= (TextView) findViewById(R.id.tv_order_id);
        tvLineName= (TextView) findViewById(R.id.tv_line_name);
        tvLineStart= (TextView) findViewById(R.id.tv_line_start);
        tvPersonCount= (TextView) findViewById(R.id.tv_line_travelerCount);
        tvPayStatusLabel= (TextView) findViewById(R.id.tv_pay_type);
        tvPayStatus= (TextView) findViewById(R.id.tv_line_pay);
        viewContinue=findViewById(R.id.view_order);
        tvPayContinue= (TextView) findViewById(R.id.tv_line_pay_continue);
        imageView= (ImageView) findViewById(R.id.iv_line);

        Intent intent = getIntent();
        String orderNo = intent.getStringExtra("orderNo");
        // A missing extra counts as false, which gives the "订单详情" title and hides the tvPaySuccess
        // banner.
        boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
        String title="支付成功";
        if(isSuccess){
            title="支付成功";
        }else{
            title="订单详情";
            tvPaySuccess.setVisibility(View.GONE);
        }

        setTitle(title);

        // With a null or empty order number no request is sent, so multiStateView keeps the state
        // it started with.
        if(!TextUtils.isEmpty(orderNo)){
            queryOrderById(orderNo);
        }
    }

    /**
     * 查询订单
     *
     */
    private void queryOrderById( String orderNo) {
        // The anonymous TypeToken subclass keeps the generic type RequestResult<Order> at runtime.
        // This is the type handed to GsonRequest, and the listener relies on it when it casts data
        // to Order.
        DEFAULT_TYPE = new TypeToken<RequestResult<Order>>() {}.getType();

        para.clear();
        // userId is sent only when a user is logged in, while orderNo is always sent.
        if (AppApplication.getLoginUser() != null) {
            para.put("userId", AppApplication.getLoginUser().etour.getUserId());
        }
        para.put("orderNo", orderNo);
        requestNetwork("Order", "orderDetail", para,
                DEFAULT_TYPE);
    }

    /**
     * 请求网络
     */
    private void requestNetwork(String action, final String cmd, final Map<String, String> para, Type DEFAULT_TYPE) {
        request = new GsonRequest(
                com.tallavan.travel.config.Config.BASE_URL,
                new Response.Listener<RequestResult>() {

                    @Override
                    public void onResponse(RequestResult requestResult) {
                        if (requestResult.code.equals("1")) {
                            // Only the "orderDetail" command leads to setOrder, and a successful
                            // reply for any other command is ignored.
                            if(cmd.equals("orderDetail")){
                                setOrder((Order)requestResult.data );
                            }
                        }else{
                            showToast(requestResult.message);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        }, DEFAULT_TYPE);
        request.addRequestMap(action, cmd, para);
        // The request is queued together with this activity as its second argument.
        AppApplication.addRequest(request, this);
    }

    private void setOrder(Order order) {
        // The image URL is built from the line id. For example, lineId 12 gives RESOURCE_URL +
        // "12.jpg".
        Utils.setImagePath(OrderDetailActivity.this, Config.RESOURCE_URL + order.getLineId()+".jpg", imageView);
        tvOrderNo.setText(String.format(getResources().getString(R.string.order_number), order.getOrderNo()));
        tvLineName.setText(order.getLineName());
        tvLineStart.setText(order.getLineOrigin());
        tvPersonCount.setText(order.getNum() + "人");

        String txt="";
        // Status "0" only sets the "未付款" label and leaves the amount text unchanged. Otherwise
        // payMethod "0" shows the total amount, and any other value shows the deposit paid plus
        // the remaining balance row.
        if(order.getStatus().equals("0")){
            txt="未付款";
        }else{
            if(order.getPayMethod().equals("0")){
                txt = "全额:";
                tvPayStatus.setText("￥"+Utils.formatPoint(order.getTotalAmount()));
            }else{
                txt = "订金:";
                tvPayStatus.setText("￥"+Utils.formatPoint(order.getPayAmount()));
                viewContinue.setVisibility(View.VISIBLE);
                try {

                    // The amounts are strings, so they are parsed and subtracted. For example,
                    // "1000" and "300" give 700.0, and formatPoint receives "700.0". If either
                    // amount is not a number, the exception is logged and tvPayContinue keeps its
                    // old text while the row stays visible.
                    String text = Utils.formatPoint(""+(Double.parseDouble(order.getTotalAmount()) - Double.parseDouble(order.getPayAmount())));
                    tvPayContinue.setText("￥"+text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        tvPayStatusLabel.setText(txt);
        // The content state is shown only after every field has been filled.
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Passes MainActivity.class to AppApplication.removeAllActivity when the navigation icon is
     * pressed.
     */
    @Override
    protected void navigationOnClick() {
        // 导航点击事件
        AppApplication.getInstance().removeAllActivity(MainActivity.class);
    }
}
