/*
 * Shows the full detail of one order and then the photos uploaded for it. onCreate binds the
 * views, and initData reads "orderNo", derives the photo folder imagePath and starts
 * queryOrderById. When the "orderDetail" reply succeeds, setOrderDetail fills the text fields and
 * both list adapters, and only then calls queryUploadImage, so the photo list is always requested
 * after the order detail has been rendered. Both queries reuse the para map and the DEFAULT_TYPE
 * field and reset them first. multiStateView covers the order section and msvPhoto covers the
 * photo section, whose state the photo reply sets to EMPTY or ERROR.
 */
package com.tallavan.travel.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.OrderNumberInfoAdapter;
import com.tallavan.travel.adapter.OrderTravelerInfoAdapter;
import com.tallavan.travel.adapter.OrderTravelerPictureAdapter;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.bean.OrderDetail;
import com.tallavan.travel.bean.OrderPerson;
import com.tallavan.travel.bean.Price;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.bean.Res;
import com.tallavan.travel.bean.TravelLine;
import com.tallavan.travel.bean.TravelerInfo;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonObjectRequest;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.widget.MultiStateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderSuccessActivity extends TitleActivity {

    /**
     * Switched to CONTENT by setOrderDetail and to ERROR by a network failure of the detail
     * request.
     */
    public MultiStateView multiStateView;

    private OrderDetail orderDetail;
    private TextView tvOrderNo, tvProductNo, tvPersonCount, tvAmount, tvPayType, tvPayAmount,tvCoupon, tvPayContinue, tvRemark, tvLineTitle, tvProductNumber, tvLineStart, tvTarvelCountLabel, tvTarvelCount;
    private ListView lvTarvelType, lvTraveler;
    private List<OrderPerson> orderPersons;
    private List<TravelerInfo> travelerInfos;
    private OrderNumberInfoAdapter numberInfoAdapter;
    private OrderTravelerInfoAdapter travelerInfoAdapter;
    private Map<String, String> para = new HashMap<>();
    private Type DEFAULT_TYPE;
    private GsonRequest request;
    /**
     * orderNo and imagePath start as "" and are overwritten in initData, and userId stays null
     * when no user is logged in.
     */
    private String orderNo = "", imagePath = "",userId;
    private Price price;
    private TravelLine travelLine;
    public MultiStateView msvPhoto;
    private GridView gridView;
    private GsonObjectRequest objectRequest;
    private OrderTravelerPictureAdapter travelerPictureAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_sdetail);
        initView();
        initData();
    }

    private void initView() {
        setTitle("订单详情");
        setNavigationIcon(0);
        multiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        tvOrderNo = (TextView) findViewById(R.id.tv_order_id);
        tvProductNo = (TextView) findViewById(R.id.tv_productNo);
        tvPersonCount = (TextView) findViewById(R.id.tv_person_number);
        tvAmount = (TextView) findViewById(R.id.tv_order_amount);
        tvPayType = (TextView) findViewById(R.id.tv_pay_type);
        tvPayAmount = (TextView) findViewById(R.id.tv_order_pay);
        tvCoupon = (TextView) findViewById(R.id.tv_order_coupon);
        tvPayContinue = (TextView) findViewById(R.id.tv_order_pay_continue);
        tvRemark = (TextView) findViewById(R.id.tv_order_remark);
        tvLineTitle = (TextView) findViewById(R.id.tv_line_detail_name);
        tvProductNumber = (TextView) findViewById(R.id.tv_line_detail_productNo);
        tvLineStart = (TextView) findViewById(R.id.tv_line_detail_start);
        lvTarvelType = (ListView) findViewById(R.id.mlv_traveler_type);
        lvTraveler = (ListView) findViewById(R.id.mlv_traveler);
        msvPhoto= (MultiStateView) findViewById(R.id.msv_photo);
        gridView= (GridView) findViewById(R.id.mgv_upload);
    }

    private void initData() {
        // A missing extra gives null. initData does not check it, so the query is still sent, and
        // string concatenation writes the null as "null" in imagePath.
        orderNo = getIntent().getStringExtra("orderNo");

        if (AppApplication.getLoginUser() != null) {
            userId = AppApplication.getLoginUser().etour.getUserId();
        }

         // Gives the server folder of the order's photos. For example, orderNo "A100" gives
         // "etour/order/A100/". The folder is sent as the list path and is also the URL prefix
         // used in setRes.
         imagePath = "etour/order/" + orderNo +"/";

        queryOrderById(orderNo);
    }

    /**
     * 行程单数据
     *
     * @param orderNo
     */
    private void queryOrderById(String orderNo) {
        // The TypeToken keeps RequestResult<OrderDetail> at runtime, and the listener relies on it
        // when it casts data to OrderDetail.
        DEFAULT_TYPE = new TypeToken<RequestResult<OrderDetail>>() {
        }.getType();
        para.clear();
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
                        // A non-"1" code only shows the server message, so multiStateView keeps
                        // its current state.
                        if (requestResult.code.equals("1")) {
                            if (cmd.equals("orderDetail")) {
                                setOrderDetail((OrderDetail) requestResult.data);
                            }
                        } else {
                            showToast(requestResult.message);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Errors are logged and multiStateView is switched to the error state.
                volleyError.printStackTrace();
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        }, DEFAULT_TYPE);
        request.addRequestMap(action, cmd, para);
        AppApplication.addRequest(request, this);
    }

    /**
     * Asks the upload server at UPLOAD_URL + "files.page" for the file list of imagePath. The
     * shared para map is cleared and holds only "cmd"="list" and "path".
     */
    private void queryUploadImage(){
        para.clear();
        para.put("cmd","list");
        para.put("path", imagePath);
       objectRequest=new GsonObjectRequest(Config.UPLOAD_URL + "files.page", new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                // The response text must have the form prefix=JSON. Without '=', the photo area
                // shows an error. Only the first '=' ends the prefix, so the JSON part may contain '='.
                if (!o.toString().contains("=")) {
                    msvPhoto.setViewState(MultiStateView.ViewState.ERROR);
                    return;
                }
                // The split limit of 2 keeps any later '=' inside the JSON. For example,
                // "r={\"res\":[]}" yields "{\"res\":[]}".
                String json = o.toString().split("=", 2)[1];
                try {
                    JSONObject result = new JSONObject(json);
                    // This overwrites the shared DEFAULT_TYPE field with the List<Res> type.
                    // queryOrderById sets it back before each order query.
                    DEFAULT_TYPE = new TypeToken<List<Res>>() {
                    }.getType();
                    // The "res" array is turned back into text and parsed by Gson into List<Res>.
                    // Any parse failure is caught and logged, and the photo area shows an error.
                    List<Res> resList = new Gson().fromJson(result.getJSONArray("res") + "", DEFAULT_TYPE);
                    setRes(resList);

                } catch (Exception e) {
                    e.printStackTrace();
                    msvPhoto.setViewState(MultiStateView.ViewState.ERROR);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });
        objectRequest.addRequestMap(para);
        AppApplication.addRequest(objectRequest, this);
    }

    /**
     * The fields are filled from numeric amounts, which are appended to "" to produce the string
     * formatPoint takes. The traveler count is the size of numInfo, so three entries show "3".
     */
    private void setOrderDetail(OrderDetail obj) {
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        orderDetail = obj;
        tvOrderNo.setText(String.format(getResources().getString(R.string.order_number), obj.getOrderNo()));
        tvProductNo.setText(String.format(getResources().getString(R.string.bargain_product_number), obj.getProductNo()));
        tvPersonCount.setText(String.format(getResources().getString(R.string.traveler_count), obj.numInfo.size() + ""));
        tvAmount.setText(String.format(getResources().getString(R.string.product_amount), "￥" + Utils.formatPoint(obj.getProductAmount() + "")));

        String payType = "全额支付";
        // payMethod "1" means a deposit was paid, and the remaining amount is the total minus the
        // paid amount. For example, 1000.0 − 300.0 gives 700.0, which becomes
        // formatPoint("700.0"). Any other value shows the full-payment label and hides the
        // remaining-amount row.
        if (obj.getPayMethod().equals("1")) {
            payType = "订金支付";
            String text = Utils.formatPoint(""+(obj.getTotalAmount() - obj.getPayAmount()));
            tvPayContinue.setText(String.format(getResources().getString(R.string.pay_continue_money), "￥" + text));

        } else {
            tvPayContinue.setVisibility(View.GONE);
        }

        tvPayType.setText(String.format(getResources().getString(R.string.pay_method), payType));
        tvPayAmount.setText(String.format(getResources().getString(R.string.pay_money), "￥" + Utils.formatPoint(obj.getPayAmount() + "")));
        tvCoupon.setText(String.format(getResources().getString(R.string.coupon_money), "￥" + Utils.formatPoint(obj.getBargainAmount() + "")));

        String remark = obj.getRemark();
        // A null or empty remark hides the row instead of showing the bare "备注:" prefix.
        if (TextUtils.isEmpty(remark)) {
            tvRemark.setVisibility(View.GONE);
        } else {
            tvRemark.setText("备注:  "+remark);

        }

        tvLineTitle.setText(obj.getLineName());
        tvProductNumber.setText(obj.getProductNo());
        tvLineStart.setText(obj.getLineOrigin());

        // The adapters receive orderDetail's own lists, not copies made here.
        setNumberInfoAdapter(orderDetail.numInfo);
        setTravelerInfoAdapter(orderDetail.contacts);
        // The photo query starts only here, after the order detail has arrived and been shown.
        queryUploadImage();
    }

    /**
     * Turns each file name into a full image URL. For example, name "1.jpg" gives
     * IMAGERESOURCE_URL + "etour/order/A100/1.jpg". An empty list sets msvPhoto to EMPTY instead.
     */
    private void setRes(List<Res>ls){
        if(ls.size()>0) {
            List<String> path=new ArrayList<>();
            for(Res res:ls){
                path.add(Config.IMAGERESOURCE_URL + imagePath + res.name);
            }
            setTravelerPictureAdapter(path);
        }else{
            msvPhoto.setViewState(MultiStateView.ViewState.EMPTY);
        }
    }

    /**
     * The adapter is created and update() is called only on the first call. On later calls the
     * path argument is not used, and the existing adapter is only notified.
     */
    public void setTravelerPictureAdapter(List<String> path) {
        if (travelerPictureAdapter == null) {
            travelerPictureAdapter = new OrderTravelerPictureAdapter(this, path);
            gridView.setAdapter(travelerPictureAdapter);
            travelerPictureAdapter.update();
        }
        travelerPictureAdapter.notifyDataSetChanged();
    }

    /**
     * The adapter is created once with the first list, and later calls only notify it. The same
     * pattern is used in setTravelerInfoAdapter.
     */
    private void setNumberInfoAdapter(List<OrderPerson> ls) {
        if (numberInfoAdapter == null) {
            numberInfoAdapter = new OrderNumberInfoAdapter(this, ls);
            lvTarvelType.setAdapter(numberInfoAdapter);
        }
        numberInfoAdapter.notifyDataSetChanged();
    }
    private void setTravelerInfoAdapter(List<TravelerInfo> travelerInfos) {
        if (travelerInfoAdapter == null) {
            travelerInfoAdapter = new OrderTravelerInfoAdapter(this, travelerInfos);
            lvTraveler.setAdapter(travelerInfoAdapter);
        }
        travelerInfoAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
