/*
 * Drives the order payment screen for a travel line: it loads or creates an order, shows travelers
 * and prices, applies coupon and bargain discounts, uploads attached pictures and then requests a
 * WeChat prepay and launches payment. A new order (no orderNo extra) asks the server for a serial
 * number, while an existing one is loaded through orderDetail, which replaces the line, price and
 * travelers and then lists already uploaded images. Every server call goes through requestNetwork,
 * which dispatches replies by command name and shares one parameter map and one response-type
 * field, so each caller fills both right before sending. Paying runs onClick, checkPayInfo,
 * setPayMessage, the PayDialog, onPay, uploadImage, then pay (at once or from the handler after
 * the uploads), payOrder and setPayReq. A broadcast then opens the order detail page if the
 * payment call was launched.
 */
package com.tallavan.travel.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.base.BaseActivity;
import com.tallavan.travel.bean.BaseMsg;
import com.tallavan.travel.bean.Coupon;
import com.tallavan.travel.bean.LoginStatusEvent;
import com.tallavan.travel.bean.Order;
import com.tallavan.travel.bean.OrderDetail;
import com.tallavan.travel.bean.OrderPerson;
import com.tallavan.travel.bean.Price;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.bean.Res;
import com.tallavan.travel.bean.TravelLine;
import com.tallavan.travel.bean.TravelerInfo;
import com.tallavan.travel.bean.WXPay;
import com.tallavan.travel.choosephoto.util.Bimp;
import com.tallavan.travel.choosephoto.util.ImageItem;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonObjectRequest;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.manager.EventBusManager;
import com.tallavan.travel.paywx.WXPayUtil;
import com.tallavan.travel.photopicker.PhotoPreview;
import com.tallavan.travel.util.UploadUtil;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.view.TravelLineInfoView;
import com.tallavan.travel.view.TravelerInfoView;
import com.tallavan.travel.widget.MultiStateView;
import com.tallavan.travel.widget.dialog.BargainDialog;
import com.tallavan.travel.widget.dialog.PayDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrderPayActivity extends BaseActivity implements View.OnClickListener, UploadUtil.OnUploadProcessListener, TravelerInfoView.GetMoneyListener, BargainDialog.OnBargainMsgListener, PayDialog.OnPayListener {
    /**
     * Broadcast action this screen listens for; paySuccessReceiver opens the detail page only when
     * isSuccess is true.
     */
    public static final String PAYSUCCESSRECEIVER = "com.tallavan.travel.receiver.paysuccessreceiver";
    public static final int TAKE_PICTURE = 1;
    public static final int SELECT_PIC_BY_PICK_PHOTO = 1;
    public static Bitmap bimap;
    private TravelLineInfoView travelLineInfoView;
    private TravelerInfoView travelerInfoView;
    public MultiStateView multiStateView;
    private TextView tvDepositMoney, tvPayMoney, tvCoupon;
    private View viewCoupon;
    private EditText etRemark;
    private List<TravelerInfo> travelerInfos;
    /**
     * One request map shared by every call; each builder clears and refills it, except payOrder,
     * which adds its fields to what pay already put in.
     */
    private Map<String, String> para = new HashMap<>();
    private WXPayUtil wxPayUtil;
    /**
     * Response type for the next requestNetwork call; it is reassigned before each request so the
     * reply parses into the matching RequestResult payload.
     */
    private Type DEFAULT_TYPE;
    /**
     * uploadSize counts local pictures to upload and uploadPosition counts finished uploads, and
     * pay starts when they meet; availCoupon is the line's per-traveler coupon value and
     * couponAmount the user's coupon balance.
     */
    private int uploadSize = 0, uploadPosition = 0, availCoupon, couponAmount;
    /**
     * isFirst limits the upload progress dialog to one per batch; isShow, once set by pay or
     * bargin, makes every later request show progress; isSuccess holds whether the payment call
     * was launched; showMenu is raised when getBargain fails.
     */
    private boolean isFirst = true, useTicket = true, isSuccess = false, isShow = false, showMenu = false;
    /**
     * deposit is the per-person deposit of the line; depositMoney and totalMoney are running sums
     * kept by getMoney, and payMoney is totalMoney minus the coupon deduction.
     */
    private double deposit, depositMoney = 0, payMoney = 0, totalMoney = 0;
    private int type = 0;    // 0：全额支付，1：订金
    private String orderNo, imagePath = "", userId, bargainId;
    private GsonObjectRequest objectRequest;
    private GsonRequest request;
    /**
     * The pattern "#.00" drops the leading zero below 1 (0.5 gives ".50"), which formatMoney puts
     * back.
     */
    DecimalFormat df = new DecimalFormat("#.00");
    private BargainDialog bargainDialog;
    private TravelLine travelLine;
    private Price price;
    private OrderDetail orderDetail;
    private Coupon coupon;
    /**
     * bargainNumber is the traveler count the bargain coupon requires; ticketMoney is the coupon
     * deduction last computed in getMoney, capped at couponAmount.
     */
    private int bargainNumber = 0, ticketMoney;
    private double bargainAmount = 0;
    private Order order;
    private List<OrderPerson> orderPersons;
    /**
     * isNewOrder is false when an orderNo came with the intent; hasCoupon turns true once a
     * bargain coupon is shown and enables the bargain handling in getMoney and pay.
     */
    private boolean isNewOrder = true, hasCoupon = false;
    private StringBuilder payMessage = new StringBuilder();
    private PayDialog payDialog;
    private Gson gson = new Gson();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers the payment receiver and the sticky EventBus subscription, both undone in
        // onDestroy, and builds the views before initData, whose paths write into them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
        registerReceiver(paySuccessReceiver, new IntentFilter(PAYSUCCESSRECEIVER));
        EventBusManager.getInstace().getEventBus().registerSticky(this);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvHeader = (TextView) findViewById(R.id.tv_header);
        tvHeader.setText("订单支付");
        multiStateView = (MultiStateView) findViewById(R.id.multiStateView);

        tvDepositMoney = (TextView) findViewById(R.id.tv_order_money);
        tvPayMoney = (TextView) findViewById(R.id.tv_order_pay_money);
        travelLineInfoView = (TravelLineInfoView) findViewById(R.id.view_travel_info);
        travelerInfoView = (TravelerInfoView) findViewById(R.id.view_traveler_info);
        viewCoupon = findViewById(R.id.view_coupon);
        etRemark = (EditText) findViewById(R.id.et_remark);
        tvCoupon = (TextView) findViewById(R.id.tv_order_coupon);

    }

    private void initData() {
        Intent intent = getIntent();
        travelLine = intent.getParcelableExtra("line");
        price = intent.getParcelableExtra("price");
        orderNo = intent.getStringExtra("orderNo");
        // Without a logged-in user, userId stays null and couponAmount stays 0, which turns coupon
        // use off in setData.
        if (AppApplication.getLoginUser() != null && AppApplication.getLoginUser().etour != null) {
            userId = AppApplication.getLoginUser().etour.getUserId();
            couponAmount = Utils.StringToInt(AppApplication.getLoginUser().etour.getCouponAmount());
        }

        // A new order requests its serial number and fills the screen at once from the intent's
        // line and price; an existing order waits for orderDetail, whose handler calls setData
        // itself.
        if (TextUtils.isEmpty(orderNo)) {
            getOrderSerialNo();
            setData();

        } else {
            isNewOrder = false;
            // Server folder of this order's pictures, used both to list existing files and as the
            // upload target.
            imagePath = "etour/order/" + orderNo + "/";
            queryOrderById(orderNo);
        }
        wxPayUtil = new WXPayUtil(this);


    }

    private void showPayDialog(String title, String message) {
        // Confirmation dialog whose confirm callback is onPay.
        payDialog = PayDialog.newInstance(title, message);
        payDialog.setOnPayListener(this);

        payDialog.show(getSupportFragmentManager(), PayDialog.TAG);
    }

    private void setData() {
        // Requires price to be set, because setOrderPersons reads its per-category prices.
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        setOrderPersons();
        if (travelLine != null) {
            availCoupon = Utils.StringToInt(travelLine.getAvailCoupon());
            // Coupons apply only when the line allows a per-traveler value and the user has a
            // positive balance; e.g. availCoupon 20 with a balance of 0 turns them off.
            if (availCoupon > 0 && couponAmount > 0) {
                useTicket = true;
            } else {
                useTicket = false;
            }

            // The deposit button is hidden when the line has no deposit or it parses to zero,
            // leaving only full payment.
            if (!TextUtils.isEmpty(travelLine.getDeposit())) {
                deposit = Utils.toDouble(travelLine.getDeposit(), 0);
                if (Utils.isZero("" + deposit)) {
                    tvDepositMoney.setVisibility(View.GONE);
                }
            } else {
                tvDepositMoney.setVisibility(View.GONE);
            }

            travelLineInfoView.setTravelLine(travelLine, price);
            travelerInfoView.setOrderPersons(orderPersons, isNewOrder);
            travelerInfoView.setGetMoneyListener(this);

            // Initial amounts are shown unformatted; getMoney later replaces them with formatMoney
            // text.
            tvDepositMoney.setText(String.format(getResources().getString(R.string.order_money), "" + depositMoney));
            tvPayMoney.setText(String.format(getResources().getString(R.string.order_pay_money), "" + payMoney));
            // For an existing order, a bargain already attached to it is restored from the detail
            // before the coupon query below.
            if (orderDetail != null) {
                bargainId = orderDetail.getBargainId();
                if (!TextUtils.isEmpty(bargainId)) {
                    bargainNumber = orderDetail.getNum();
                    bargainAmount = orderDetail.getBargainAmount();
                    setCouponText();
                }
            }
            // 获取优惠券
            getBargain();
        }
    }

    private void initEvent() {
        findViewById(R.id.tv_bargin).setOnClickListener(this);
        tvDepositMoney.setOnClickListener(this);
        tvPayMoney.setOnClickListener(this);

    }

    private void showBargainDialog() {
        // Created once and reused; its confirm callback is bargin.
        if (bargainDialog == null) {
            bargainDialog = BargainDialog.newInstance();
            bargainDialog.setOnBargainMsgListener(this);
        }
        bargainDialog.show(getFragmentManager(), BargainDialog.TAG);
    }

    private void getBargain() {
        // Asks for the user's bargain coupon on this line and price; success goes to setCoupon,
        // failure raises showMenu. Needs travelLine and price to be non-null.
        DEFAULT_TYPE = new TypeToken<RequestResult<Coupon>>() {
        }.getType();
        para.clear();
        if (AppApplication.getLoginUser() != null) {
            para.put("userId", AppApplication.getLoginUser().etour.getUserId());
        }
        para.put("lineId", travelLine.getLineId());
        para.put("priceId", price.getPriceId());
        requestNetwork("Bargain", "getBargain", para, DEFAULT_TYPE);

    }

    private void pay(int type) {
        // Empties the temp folder under the app root before each payment attempt.
        Utils.deleteFile(new File(Utils.getRootFilePath()+"tmp/"));
        isShow = true;
        para.clear();
        // Names, phones and type keys are each joined with commas and the last comma cut off, e.g.
        // travelers A and B give name "A,B".
        StringBuilder sbName = new StringBuilder();
        StringBuilder sbPhone = new StringBuilder();
        StringBuilder typeSB = new StringBuilder();
        for (TravelerInfo travelerInfo : travelerInfoView.getTravelerInfos()) {
            sbName.append(travelerInfo.getName());
            sbName.append(",");
            sbPhone.append(travelerInfo.getPhone());
            sbPhone.append(",");
            // The price key (such as "sprice") is preferred; type is the fallback.
            String typefld = travelerInfo.getTypefld();
            if (TextUtils.isEmpty(typefld)) {
                typefld = travelerInfo.getType();
            }
            typeSB.append(typefld + ",");
        }
        para.put("name", sbName.toString().substring(0, sbName.toString().length() - 1));
        para.put("phone", sbPhone.toString().substring(0, sbPhone.toString().length() - 1));
        List<OrderPerson> ls = travelerInfoView.getOrderPersons();
        // Each category with travelers adds its count under its price key, e.g. two adults give
        // "sprice" = "2"; categories with zero are left out.
        for (OrderPerson orderPerson : ls) {
            int num = orderPerson.getNumber();
            if (num > 0) {
                para.put(orderPerson.getTypefld(), num + "");
            }
        }
        if (!TextUtils.isEmpty(typeSB.toString())) {
            para.put("type", typeSB.toString().substring(0, typeSB.toString().length() - 1));
        }
        String payAmount;
        // Deposit payment sends depositMoney; full payment sends payMoney and attaches the bargain
        // only when the traveler count equals the required count, the same case in which getMoney
        // subtracted it.
        if (type == 1) {
            payAmount = formatMoney(depositMoney);
        } else {
            payAmount = formatMoney(payMoney);
            if (hasCoupon && travelerInfoView.getTravelerInfos().size() == bargainNumber) {
                para.put("bargainId", bargainId);

            }

        }
        String remark = (etRemark.getText() + "").trim();
        if (!TextUtils.isEmpty(remark)) {
            para.put("remark", remark);
        }
        // payOrder adds the line, price and amount fields to this map without clearing it.
        payOrder(travelLine.getLineId(), price.getPriceId(), payAmount);

    }

    /**
     * 获取订单号
     */
    private void getOrderSerialNo() {
        // Does nothing without a logged-in user; onEventMainThread asks again after login. The
        // reply sets orderNo and imagePath in requestNetwork.
        if (AppApplication.getLoginUser() != null) {
            DEFAULT_TYPE = new TypeToken<RequestResult<String>>() {
            }.getType();
            para.clear();
            para.put("userId", AppApplication.getLoginUser().etour.getUserId());
            requestNetwork("Order", "orderSerialNo", para, DEFAULT_TYPE);
        }
    }

    /**
     * 查询订单
     *
     * @param orderNo
     */
    private void queryOrderById(String orderNo) {
        // The reply goes to setOrderDetail together with the raw response text, from which the
        // price is parsed.
        DEFAULT_TYPE = new TypeToken<RequestResult<OrderDetail>>() {
        }.getType();
        para.clear();
        if (AppApplication.getLoginUser() != null) {
            para.put("userId", AppApplication.getLoginUser().etour.getUserId());
        }
        para.put("orderNo", orderNo);
        requestNetwork("Order", "orderDetail", para, DEFAULT_TYPE);
    }

    /**
     * 微信支付
     *
     * @param lineId  @{String} 路线id
     * @param priceId @{String} 价格id
     * @param payAmount
     */
    private void payOrder(String lineId, String priceId, String payAmount) {
        // isSuccess is reset before the prepay request, so the success broadcast only acts on the
        // payment launched from this reply.
        isSuccess = false;
        DEFAULT_TYPE = new TypeToken<RequestResult<WXPay>>() {
        }.getType();
        para.put("lineId", lineId);
        para.put("priceId", priceId);
        para.put("payAmount", payAmount);
        // The reply's WXPay is passed to setPayReq to start payment.
        para.put("tradeType", "APP");
        if (AppApplication.getDistributor() != null) {
            para.put("distrId", AppApplication.getDistributor().getDistributorId());
        }
        if (AppApplication.getLoginUser() != null) {
            para.put("userId", AppApplication.getLoginUser().etour.getUserId());
        }
        para.put("orderNo", orderNo);
        requestNetwork("Order", "prepayOrder", para, DEFAULT_TYPE);
    }

    /**
     * 查询图片列表
     */
    private void queryUploadImage() {
        para.clear();
        para.put("cmd", "list");
        para.put("path", imagePath);
        objectRequest = new GsonObjectRequest(Config.UPLOAD_URL + "files.page", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The reply text carries a prefix up to the first '='; only the part after it is
                // parsed as JSON, whose "res" array lists the files.
                String res = response.toString().split("=", 2)[1];
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    DEFAULT_TYPE = new TypeToken<List<Res>>() {
                    }.getType();
                    List<Res> result = new Gson().fromJson(jsonObject.getJSONArray("res") + "", DEFAULT_TYPE);
                    setRes(result);
                } catch (Exception e) {
                    // Parse failures are only logged, leaving the picture list as it was.
                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        objectRequest.addRequestMap(para);
        AppApplication.addRequest(objectRequest, this);
    }

    /**
     * 访问网络
     *
     * @param action
     * @param cmd
     * @param para
     * @param DEFAULT_TYPE
     */
    private void requestNetwork(String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE) {
        // Sends action, cmd and params to the base URL; a reply with code "1" is dispatched by
        // cmd: orderSerialNo stores the number and image folder, prepayOrder starts payment,
        // orderDetail loads the order, getBargain shows the coupon, bargain toasts the message.
        if (isShow) {
            showProgress();
        }
        request = new GsonRequest<RequestResult>(Config.BASE_URL, new Response.Listener<RequestResult>() {
            @Override
            public void onResponse(RequestResult requestResult) {
                if (requestResult.code.equals("1")) {
                    if (cmd.equals("orderSerialNo")) {
                        orderNo = (String) requestResult.data;
                        imagePath = "etour/order/" + orderNo + "/";
                    } else if (cmd.equals("prepayOrder")) {
                        setPayReq((WXPay) requestResult.data);
                    } else if (cmd.equals("orderDetail")) {
                        setOrderDetail((OrderDetail) requestResult.data, requestResult.response);

                    } else if (cmd.equals("getBargain")) {
                        setCoupon((Coupon) requestResult.data);
                    } else if (cmd.equals("bargain")) {
                        showToast(requestResult.message);
                    }

                } else {
                    // A failed getBargain is silent apart from raising showMenu and rebuilding the
                    // options menu; other failures toast the server message.
                    if (cmd.equals("getBargain")) {
                        showMenu = true;
                        invalidateOptionsMenu();
                    } else {
                        showToast(requestResult.message);
                    }
                }
                if (isShow) {
                    dissProgress();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Any network error switches the whole screen to the error state, whichever
                // command failed.
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                if (isShow) {
                    dissProgress();
                }
            }
        }, DEFAULT_TYPE);
        request.addRequestMap(action, cmd, para);
        AppApplication.addRequest(request, this);

    }

    /**
     * 跳转登录页面
     */
    private void intentLoginActivity() {
        showToast("您还未登录。");
        Intent intent = new Intent(OrderPayActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    private void setCoupon(Coupon object) {
        // Values are stored for any returned coupon, but it is shown, and hasCoupon set, only when
        // its user id matches the logged-in user.
        this.coupon = object;
        bargainId = coupon.getBargainid();
        bargainNumber = coupon.getParams();
        bargainAmount = coupon.getAmount();
        if (coupon.getUserid().equals(userId)) {
            setCouponText();
        }

    }

    private void setCouponText() {
        // Marks the coupon active and swaps the bargain button for the coupon label; e.g. 2
        // required travelers and 50.0 off read "限2人 免50.0元".
        hasCoupon = true;
        showMenu = false;
        findViewById(R.id.tv_bargin).setVisibility(View.INVISIBLE);
        viewCoupon.setVisibility(View.VISIBLE);
        String txt = "";
        if (!TextUtils.isEmpty(bargainNumber + "")) {
            txt = "限" + bargainNumber + "人 ";
        }
        txt += "免" + bargainAmount + "元";
        tvCoupon.setText(txt);
    }

    /**
     * 开始支付
     *
     * @param result
     */
    private void setPayReq(WXPay result) {
        // Copies the server's signed prepay fields into the SDK request, sets the static WXPayMark
        // tag to this screen's name, and keeps payByWX's result in isSuccess for
        // paySuccessReceiver.
        PayReq payReq = new PayReq();
        payReq.appId = result.appid;
        payReq.partnerId = result.partnerid;
        payReq.packageValue = result.packageValue;
        payReq.nonceStr = result.noncestr;
        payReq.timeStamp = result.timestamp;
        payReq.sign = result.sign;
        payReq.prepayId = result.prepayid;
        WXPayUtil.WXPayMark = "OrderPayActivity";
        isSuccess = wxPayUtil.payByWX(payReq);
    }

    /**
     * 处理订单信息
     *
     * @param obj
     */
    private void setOrderDetail(OrderDetail obj, String response) {
        orderDetail = obj;
        travelLine = orderDetail.lineInfo;
        // The price is parsed from the raw response text, not from the data object.
        price = new Gson().fromJson(response, Price.class);
        depositMoney = orderDetail.getDepositAmount();
        payMoney = orderDetail.getTotalAmount();
        totalMoney = payMoney;
        // travelerInfos must be filled before setData, because setOrderPersons matches travelers
        // against the order's category counts; the traveler view gets them afterwards and the
        // picture list is fetched last.
        if (travelerInfos == null) {
            travelerInfos = new ArrayList<>();
        }
        travelerInfos.clear();
        travelerInfos.addAll(orderDetail.contacts);
        setData();
        travelerInfoView.setTravelerInfos(travelerInfos);
        queryUploadImage();

    }

    private void setRes(List<Res> ls) {
        // Appends each server file as a full URL to the shared static Bimp list; uploadImage skips
        // these http entries.
        if (ls.size() > 0) {
            for (Res res : ls) {
                Bimp.tempSelectBitmap.add(new ImageItem(Config.IMAGERESOURCE_URL + imagePath + res.name));
            }
        }
        travelerInfoView.pictureAdapterUpdate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            List<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");

            }
            // A preview result replaces the shared list with the returned paths; any other request
            // code appends them.
            switch (requestCode) {
                case PhotoPreview.REQUEST_CODE:
                    Bimp.tempSelectBitmap.clear();
                    break;
            }
            if (photos != null && photos.size() > 0) {
                for (String path : photos) {
                    ImageItem takePhoto = new ImageItem();
                    takePhoto.setImagePath(path);
                    Bimp.tempSelectBitmap.add(takePhoto);
                }
            }
            travelerInfoView.pictureAdapterUpdate();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public View getShowView() {
        return multiStateView;
    }

    /**
     * EventBus事件
     *
     * @param loginStatusEvent
     */
    public void onEventMainThread(LoginStatusEvent loginStatusEvent) {
        // After a login, a screen still without an order number asks for one, provided a line is
        // loaded.
        if (loginStatusEvent.isSuccess) {
            if (TextUtils.isEmpty(orderNo)) {
                if (travelLine != null) {
                    getOrderSerialNo();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Bimp's list and max are static, so they are reset here and the next screen starts empty.
        Bimp.tempSelectBitmap.clear();
        Bimp.max = 0;
        unregisterReceiver(paySuccessReceiver);
        EventBusManager.getInstace().getEventBus().unregister(this);
    }

    /**
     * True while getMoney has the bargain amount subtracted from totalMoney, so it can be added
     * back once the traveler count leaves the required value.
     */
    boolean isDel = false;

    private void uploadImage() {
        // Uploads local pictures into imagePath, named by list index such as "0.jpg"; http entries
        // are already on the server and are taken off uploadSize. E.g. three pictures, one from
        // the server, give uploadSize 2, and pay runs after the handler sees two upload-done
        // messages; with nothing to upload, pay runs at once.
        isFirst = true;
        UploadUtil uploadUtil = UploadUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(this);
        uploadSize = Bimp.tempSelectBitmap.size();
        if (uploadSize > 0) {
            for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                if (Bimp.tempSelectBitmap.get(i).getImagePath().indexOf("http")==-1) {
                    uploadUtil.uploadFile(Bimp.tempSelectBitmap.get(i).getImagePath(), i + ".jpg", "image", Config.UPLOAD_URL + "u.jsp", imagePath);
                }else{
                    uploadSize--;
                }
            }
            if(uploadSize==0){
                pay(type);
            }
        } else {
            pay(type);
        }
    }

    private boolean checkPayInfo() {
        // Without a login it opens the login page and returns false without a toast; otherwise the
        // checks run in order (order number, non-zero total, initWX's setup message, traveler name
        // and phone) and only the first failure is toasted.
        boolean flag = false;
        String msg = "";
        multiStateView.requestFocus();
        Utils.hideSoftInput(OrderPayActivity.this, multiStateView);
        String wxMsg = wxPayUtil.initWX();
        if (AppApplication.getLoginUser() == null) {
            intentLoginActivity();
        } else {
            if (TextUtils.isEmpty(orderNo)) {
                msg = "未获取到订单号";
            } else if (payMoney == 0) {
                msg = "请完善信息";
            } else if (!TextUtils.isEmpty(wxMsg)) {
                msg = wxMsg;
            } else if (!isTravelerInfoNull()) {
                msg = "游客信息必须填写";
            }
            if (TextUtils.isEmpty(msg)) {
                flag = true;
            } else {
                showToast(msg);
            }
        }
        return flag;
    }

    private boolean isTravelerInfoNull() {
        // Returns true only when every traveler has both a name and a phone; an empty list also
        // gives true.
        boolean flag = true;
        for (TravelerInfo travelerInfo : travelerInfoView.getTravelerInfos()) {
            if (TextUtils.isEmpty(travelerInfo.getName()) || TextUtils.isEmpty(travelerInfo.getPhone())) {
                flag = false;
                break;
            }
        }

        return flag;
    }

    /**
     * 跳转订单详情页
     */
    private void intentMyOrderActivity() {
        // When coupons were used, the cached balance on the logged-in user is lowered by
        // ticketMoney, e.g. 100 less 60 stores "40".
        if (useTicket) {
            AppApplication.getLoginUser().etour.setCouponAmount((couponAmount - ticketMoney) + "");
        }
        Intent intent = new Intent(OrderPayActivity.this, OrderDetailActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("isSuccess", true);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // type is set before setPayMessage, which reads it for the wording, and it stays set for
        // the pay that follows the uploads.
        switch (v.getId()) {
            case R.id.tv_order_money:

                if (checkPayInfo()) {
                    type = 1;
                    setPayMessage(depositMoney);
                }
                break;
            case R.id.tv_order_pay_money:
                if (checkPayInfo()) {
                    type = 0;
                    setPayMessage(payMoney);
                }
                break;
            case R.id.tv_bargin:
                if (AppApplication.getLoginUser() == null) {
                    intentLoginActivity();
                } else {
                    showBargainDialog();
                }
                break;
        }
    }

    private void setPayMessage(double money) {
        // Builds the dialog text: line name, the amount tagged "全额" or "订金" with the traveler
        // count, then the coupon deduction when coupons apply; a deposit payment also shows
        // payMoney, the full total after coupons.
        payMessage.setLength(0);
        payMessage.append(travelLine.getLineName());
        int size = travelerInfoView.getTravelerInfos().size();
        String s = "";
        if (type == 0) {
            s = "全额";
        } else {
            s = "订金";
        }
        payMessage.append("\n" + String.format(getResources().getString(R.string.pay_message), s + money + "元") + size + "人的行程");
        if (useTicket) {
            payMessage.append("\n" + String.format(getResources().getString(R.string.pay_message_coupon), "" + ticketMoney));
            if (type == 1) {
                payMessage.append(",最终需支付金额" + payMoney + "元");
            }
        }
        showPayDialog(s + "支付", payMessage + "");
    }


    @Override
    public void onUploadDone(int responseCode, String message) {
        // Upload callbacks only post messages; mHandler, created with the activity, does the UI
        // work. arg1 carries the response code, where 3 is reported as a failed picture.
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = responseCode;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onUploadProcess(int uploadSize) {

    }

    @Override
    public void initUpload(int fileSize) {
        // Message 0 lets the handler show progress once per batch.
        Message msg = new Message();
        msg.what = 0;
        mHandler.sendMessage(msg);
    }

    @Override
    public void getMoney(int type, OrderPerson orderPerson) {
        // Called by the traveler view for each added (type non-zero) or removed (type 0) traveler;
        // this type is not the payment-mode field, and this price is the person's category price,
        // not the Price field.
        double price = Utils.StringToDouble(orderPerson.getPrice());
        if (type == 0) {
            depositMoney -= deposit;
            totalMoney -= price;
        } else {
            depositMoney += deposit;
            totalMoney += price;
        }
        // With a bargain coupon, reaching the required count subtracts its amount once and leaving
        // it adds it back; e.g. required 2, amount 50: going from 1 to 2 subtracts 50 and sets
        // isDel, going from 2 to 3 adds 50 back and clears it.
        if (hasCoupon) {
            if (travelerInfoView.getTravelerInfos().size() == bargainNumber) {
                totalMoney -= bargainAmount;
                isDel = true;
            }else if(isDel){
                totalMoney += bargainAmount;
                isDel = false;
            } else if (orderDetail != null && travelerInfoView.getTravelerInfos().size() > bargainNumber) {
                // 已有订单，增加游客时
                totalMoney += bargainAmount;
                isDel = false;
            }
        }

        payMoney = totalMoney;
        // The coupon deduction is availCoupon per traveler capped at the balance: 20 each for 3
        // travelers is 60, cut to 50 when the balance is 50.
        if (useTicket) {
            ticketMoney = availCoupon * travelerInfoView.getTravelerInfos().size();
            if (ticketMoney > couponAmount) {
                ticketMoney = couponAmount;
            }
            payMoney -= ticketMoney;

        }

        tvDepositMoney.setText(String.format(getResources().getString(R.string.order_money), formatMoney(depositMoney)));
        tvPayMoney.setText(String.format(getResources().getString(R.string.order_pay_money), formatMoney(payMoney)));

    }

    private String formatMoney(double money) {
        String text;
        // Zero gives "0.00"; values between 0 and 1 get their leading zero back, e.g. 0.5 gives
        // ".50" and then "0.50"; 12.5 gives "12.50".
        if (money == 0) {
            text = "0.00";
        } else if (money < 1) {
            text = "0" + df.format(money);
        } else {
            text = df.format(money);
        }
        return text;
    }

    /**
     * 支付成功接收器
     */
    private BroadcastReceiver paySuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores the broadcast unless the last payment call was launched.
            if (isSuccess) {
                intentMyOrderActivity();
            }

        }
    };

    private void setOrderPersons() {
        // Builds the six fixed categories in id order 1 to 6, each keyed by the price field name
        // that pay sends as its count key.
        orderPersons = new ArrayList<>();
        orderPersons.add(new OrderPerson("1", "成人", price.getSprice(), 0, "sprice"));
        orderPersons.add(new OrderPerson("2", "不占床儿童", price.getSnoBedPrice(), 0, "snoBedPrice"));
        orderPersons.add(new OrderPerson("3", "占床儿童", price.getSbedPrice(), 0, "sbedPrice"));
        orderPersons.add(new OrderPerson("4", "超高儿童", price.getShighChildPrice(), 0, "shighChildPrice"));
        orderPersons.add(new OrderPerson("5", "婴儿", price.getSbabyPrice(), 0, "sbabyPrice"));
        orderPersons.add(new OrderPerson("6", "老人", price.getSoldPrice(), 0, "soldPrice"));
        // For an existing order each category count from the detail gets its label and id,
        // travelers of that category get the same id and key, and an entry that contains() matches
        // replaces the default at index id - 1, so list order must stay aligned with the ids.
        // Needs travelerInfos, filled by setOrderDetail.
        if (orderDetail != null) {
            List<OrderPerson> ls = orderDetail.numInfo;
            for (int i = 0; i < ls.size(); i++) {
                int id = 0;
                String typefld = ls.get(i).getTypefld();
                if (typefld.equals("sprice")) {
                    id = 1;
                    ls.get(i).setType("成人");
                } else if (typefld.equals("snoBedPrice")) {
                    id = 2;
                    ls.get(i).setType("不占床儿童");
                } else if (typefld.equals("sbedPrice")) {
                    id = 3;
                    ls.get(i).setType("占床儿童");
                } else if (typefld.equals("shighChildPrice")) {
                    id = 4;
                    ls.get(i).setType("超高儿童");
                } else if (typefld.equals("sbabyPrice")) {
                    id = 5;
                    ls.get(i).setType("婴儿");
                } else if (typefld.equals("soldPrice")) {
                    id = 6;
                    ls.get(i).setType("老人");
                }
                ls.get(i).setId(id + "");
                for (int j = 0; j < travelerInfos.size(); j++) {
                    if (travelerInfos.get(j).getType().equals(typefld)) {
                        travelerInfos.get(j).setTypeId(id + "");
                        travelerInfos.get(j).setTypefld(typefld);
                    }
                }
                if (orderPersons.contains(ls.get(i))) {
                    orderPersons.set(id - 1, ls.get(i));
                }

            }
        }
    }

    @Override
    public void bargin() {
        // BargainDialog callback; needs a logged-in user, which onClick checks before showing the
        // dialog. A successful reply only toasts the server message.
        isShow = true;
        DEFAULT_TYPE = new TypeToken<RequestResult<BaseMsg>>() {
        }.getType();
        para.clear();
        para.put("lineId", travelLine.getLineId());
        if (AppApplication.getDistributor() != null) {
            para.put("distrId", AppApplication.getDistributor().getDistributorId());
        }
        para.put("userId", AppApplication.getLoginUser().etour.getUserId());
        para.put("priceId", price.getPriceId());
        requestNetwork("Bargain", "bargain", para, DEFAULT_TYPE);
    }

    @Override
    public void onPay() {
        // Closes the confirm dialog and starts the uploads; pay is reached from uploadImage or
        // from the handler after the last upload.
        payDialog.dismiss();
        uploadImage();
    }

    /**
     * Runs upload events on the thread that created the activity: message 0 shows progress once
     * per batch, message 2 counts a finished upload.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (isFirst) {
                        isFirst = false;
                        showProgress();
                    }
                    break;
                case 2:
                    uploadPosition++;
                    // The toast uses the 1-based count of finished uploads, not the picture's list
                    // index.
                    if (msg.arg1 == 3) {
                        showToast("上传第" + uploadPosition + "张图片失败");
                    }
                    // After the last upload it hides progress, resets the counter for the next
                    // attempt and pays with the chosen mode.
                    if (uploadPosition == uploadSize) {
                        dissProgress();
                        uploadPosition = 0;
                        pay(type);
                    }
                    break;
            }
        }
    };
}
