/*
 * Receives WeChat SDK callbacks for payment results and closes itself after reacting. onCreate and
 * onNewIntent pass the launching intent to the IWXAPI, which then calls onReq or onResp. A
 * successful payment response just finishes when the shared WXPayUtil.WXPayMark names one of two
 * screens. Otherwise, after 100 ms, it sets AppApplication.isClose, finishes and broadcasts a
 * pay-success action limited to this package. A failed response clears the mark, shows a toast and
 * finishes.
 */
package com.tallavan.travel.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.paywx.WXPayUtil;
import com.tallavan.travel.util.ToastMsg;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    private IWXAPI api;
    /**
     * Empty content view whose handler onResp uses to post the delayed success step.
     */
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        view = new View(this);
        // A 0x0 layout keeps the activity visually empty while it waits for the SDK callback.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(0, 0);
        view.setLayoutParams(lp);
        setContentView(view);

        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent just handled when the running activity
        // is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.w("alex", "onReq, errCode = " + req.toString());
    }

    @Override
    public void onResp(BaseResp resp) {
        // type 5 is a payment response
        if (resp.getType() == 5) {
            if (resp.errCode == 0) {
                // These two marks get no broadcast and no isClose flag; success only closes this
                // activity.
                if (WXPayUtil.WXPayMark.equals("ChatActivity")
                        || WXPayUtil.WXPayMark.equals("IDCertificationActivity2")) {
                    Log.w("Pixel", "::::::::::支付标识：" + WXPayUtil.WXPayMark);
                    finish();
                } else {
                    Log.w("Pixel", "::::::::::支付标识：" + WXPayUtil.WXPayMark);
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppApplication.isClose = true;
                            finish();
                            Intent intent = new Intent();
                            intent.setAction("com.tallavan.travel.receiver.paysuccessreceiver");
                            intent.setPackage(getPackageName());
                            sendBroadcast(intent);
                        }
                    }, 100);


                }

            } else {
                // Clearing the shared mark means a later success takes the broadcast branch unless
                // the mark is set again.
                WXPayUtil.WXPayMark="";
                ToastMsg.showToastMsg(WXPayEntryActivity.this, "取消支付", Gravity.CENTER);
                finish();
            }
        }

    }
}
