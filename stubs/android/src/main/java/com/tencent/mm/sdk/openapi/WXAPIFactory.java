// Stand-in for the WeChat Open SDK's WXAPIFactory and the WeChat app behind it (billing, so a
// plain stand-in). A payment is answered the way WeChat answers: by starting the app's
// <package>.wxapi.WXPayEntryActivity with the response, which it reads through handleIntent.
// The answer is unpaid (errCode -2, cancelled) unless a test's own call to setPays(true) says
// otherwise.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
    private static final String TYPE = "wxapi_type";
    private static final String ERR_CODE = "wxapi_errCode";
    private static final String ERR_STR = "wxapi_errStr";
    private static final String TRANSACTION = "wxapi_transaction";

    private static volatile boolean pays;

    /** For tests only: whether payments are answered as paid. */
    public static void setPays(boolean paid) {
        pays = paid;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (req.getType() != 5) {
                    return false;
                }
                boolean paid = pays;
                Intent intent = new Intent()
                        .setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra(TYPE, req.getType())
                        .putExtra(ERR_CODE, paid ? 0 : -2)
                        .putExtra(ERR_STR, paid ? "" : "cancelled")
                        .putExtra(TRANSACTION, req.transaction);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(TYPE)) {
                    return false;
                }
                final int type = intent.getIntExtra(TYPE, 0);
                BaseResp resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return type;
                    }
                };
                resp.errCode = intent.getIntExtra(ERR_CODE, -1);
                resp.errStr = intent.getStringExtra(ERR_STR);
                resp.transaction = intent.getStringExtra(TRANSACTION);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
