/*
 * Lets the user enter a name and ID card number for identity verification, and gates the next step
 * on a fee-payment status held by the server. Each resume sends checkValidateCostPay through
 * requestNetwork, and its response stores the status; when the status is not "3", a PayDialog is
 * shown. Confirming the dialog sends payValidateCost, whose response fills payValidateCost and
 * hands off to toWXPay to launch a WeChat payment. When the status is "3", a valid form opens
 * IDPromptActivity instead. A result code of ID_SUCESS from that screen is passed back and ends
 * this one. Both requests share the para map, DEFAULT_TYPE and request fields, and each call
 * overwrites them.
 */
package com.tallavan.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.bean.CheckValidateCostPay;
import com.tallavan.travel.bean.PayValidateCost;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.idcertification.IDPromptActivity;
import com.tallavan.travel.paywx.WXPayUtil;
import com.tallavan.travel.util.IDCardUtils;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.view.ItemCommonView;
import com.tallavan.travel.widget.dialog.PayDialog;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证
 */
public class IDCertificationActivity2 extends TitleActivity implements View.OnClickListener {

    /**
     * Payment order fields taken from the payValidateCost response's payMap; the background thread
     * in toWXPay reads them, so they must be set before toWXPay runs.
     */
    private PayValidateCost payValidateCost;
    private IWXAPI iwxapi;
    /**
     * Shared parameter map that each request builder clears and refills before calling
     * requestNetwork.
     */
    private Map<String, String> para = new HashMap<>();
    /**
     * Overwritten before every request with the Gson type that requestNetwork parses the response
     * into.
     */
    private Type DEFAULT_TYPE;
    private GsonRequest request;
    private ItemCommonView icv_name;
    private ItemCommonView icv_idCard;
    private Button bt_ok;
    private PayDialog payDialog;
    /**
     * Serves as the request code for IDPromptActivity, as the result code matched in
     * onActivityResult, and as the result handed back to this screen's caller.
     */
    public static final int ID_SUCESS = 1;
    /**
     * Server status kept as a string; it stays "-1" until the first check responds, so before then
     * the OK button takes the payment path.
     */
    private String status = "-1";
    /**
     * True only between onResume and onPause, so a status response that arrives while the screen
     * is paused does not show the pay dialog.
     */
    private boolean resumed;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_idcertification2);
        initView();
    }

    protected void onResume() {
        super.onResume();
        resumed = true;
        // Checking again on every resume means that returning from the WeChat payment re-reads the
        // status and decides whether the dialog appears.
        checkValidateCostPay();
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    private void initView() {
        setTitle("身份认证");
        setNavigationIcon(0);
        icv_name = (ItemCommonView) findViewById(R.id.icv_name);
        icv_idCard = (ItemCommonView) findViewById(R.id.icv_idCard);
        bt_ok = (Button) findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(this);
        icv_name.setOnClickListener(this);
        icv_idCard.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches on resultCode, not requestCode, so any child that returns 1 closes this screen
        // with result 1.
        switch (resultCode) {
            case ID_SUCESS://实名认证成功
                System.out.println(":::::::::::::::::::::::::实名认证已完成2");
                setResult(ID_SUCESS);
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icv_name:
                icv_name.openEditText();
                break;
            case R.id.icv_idCard:
                icv_idCard.openEditText();
                break;
            case R.id.bt_ok:
                // Checks run in order: empty name, then empty ID, then ID format. The first
                // failure shows a toast and breaks out of the switch, and a ParseException counts
                // as a bad format.
                if (TextUtils.isEmpty(icv_name.getValue())) {
                    Toast.makeText(this, "姓名不能为空", Toast.LENGTH_LONG).show();
                    break;
                } else if (TextUtils.isEmpty(icv_idCard.getValue())) {
                    Toast.makeText(this, "身份证不能为空", Toast.LENGTH_LONG).show();
                    break;
                }
                try {
                    if (!IDCardUtils.IDCardValidate(icv_idCard.getValue())) {
                        Toast.makeText(this, "身份证格式不正确", Toast.LENGTH_LONG).show();
                        break;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "身份证格式不正确", Toast.LENGTH_LONG).show();
                    break;
                }
                // With status "3", the soft keyboard is hidden and both entered values go to
                // IDPromptActivity as extras.
                if ("3".equals(status)) {
                    Utils.hideSoftInput(this, icv_idCard);
                    Intent intent = new Intent();
                    intent.setClass(this, IDPromptActivity.class);
                    intent.putExtra("icv_name", icv_name.getValue());
                    intent.putExtra("icv_idCard", icv_idCard.getValue());
                    startActivityForResult(intent, ID_SUCESS);
                } else {
                    // The dialog instance is reused, and its pay listener is set again on each
                    // show.
                    if (payDialog == null)
                        payDialog = PayDialog.newInstance();
                    payDialog.show(getSupportFragmentManager(), PayDialog.TAG);
                    payDialog.setOnPayListener(new PayDialog.OnPayListener() {
                        @Override
                        public void onPay() {
                            payValidateCost();
                            payDialog.dismiss();
                        }
                    });
                }
                break;
        }
    }

    //选出状态
    private void checkValidateCostPay() {
        // Asks for the logged-in user's status; the checkValidateCostPay branch of
        // requestNetwork's listener handles the reply.
        DEFAULT_TYPE = new TypeToken<RequestResult<CheckValidateCostPay>>() {
        }.getType();
        para.clear();
        para.put("userId", AppApplication.getLoginUser().etour.getUserId());
        requestNetwork("UserValidate", "checkValidateCostPay", para, DEFAULT_TYPE);
    }

    //微信前台服务器下单
    private void payValidateCost() {
        // Places the fee order for AppApplication.verifyMoney; the reply's payMap drives toWXPay.
        DEFAULT_TYPE = new TypeToken<RequestResult<PayValidateCost>>() {
        }.getType();
        para.clear();
        para.put("payAmount", AppApplication.verifyMoney);
        para.put("userId", AppApplication.getLoginUser().etour.getUserId());
        requestNetwork("UserValidate", "payValidateCost", para, DEFAULT_TYPE);
    }

    /**
     * Sends a GsonRequest to Config.BASE_URL and dispatches the reply on the captured cmd. Only
     * code "1" is acted on; other codes print their message, and network errors are only printed.
     */
    private void requestNetwork(String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE) {
        request = new GsonRequest<>(Config.BASE_URL, new Response.Listener<RequestResult>() {
            @Override
            public void onResponse(RequestResult requestResult) {
                if (requestResult.code.equals("1")) {
                    if (cmd.equals("checkValidateCostPay")) {
                        int statusInt = requestResult.status;
                        // Kept as a string so it can be compared with "3" both here and in
                        // onClick.
                        status = String.valueOf(statusInt);
                        System.out.println(":::::::::::::::::statusstatus:" + status);
                        if (!"3".equals(status) && resumed) {
                            if (payDialog == null)
                                payDialog = PayDialog.newInstance();
                            // The isAdded check stops a second show of the same fragment when a
                            // resume repeats the check while the dialog is still up.
                            if (!payDialog.isAdded())
                                payDialog.show(getSupportFragmentManager(), PayDialog.TAG);
                            payDialog.setOnPayListener(new PayDialog.OnPayListener() {
                                @Override
                                public void onPay() {
                                    payValidateCost();
                                    payDialog.dismiss();
                                }
                            });
                        }
                    } else if (cmd.equals("payValidateCost")) {
                        // The cast depends on DEFAULT_TYPE having been set to the PayValidateCost
                        // type by payValidateCost.
                        payValidateCost = (PayValidateCost) requestResult.payMap;
                        toWXPay();
                    }
                } else {
                    System.out.println(":::::::::::::::::::::::::" + requestResult.message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        }, DEFAULT_TYPE);
        request.addRequestMap(action, cmd, para);
        // Handed to the application-wide request queue together with this activity.
        AppApplication.addRequest(request, this);
    }

    private void toWXPay() {
        // Creates and registers the WeChat API, then builds and sends the payment request on a new
        // thread.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");//在微信上注册的应用id
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayReq req = new PayReq();
                req.appId = payValidateCost.appid;
                req.partnerId = payValidateCost.partnerid;
                req.prepayId = payValidateCost.prepayid;
                // The package value is a fixed literal; every other field comes from the server
                // order.
                req.packageValue = "Sign=WXPay";
                req.nonceStr = payValidateCost.noncestr;
                req.timeStamp = payValidateCost.timestamp;
                req.sign = payValidateCost.sign;
                // Records this screen's name in a shared static field before sending, for code
                // that handles the payment result.
                WXPayUtil.WXPayMark = "IDCertificationActivity2";
                iwxapi.sendReq(req);//调起支付
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
