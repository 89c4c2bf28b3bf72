// Stand-in for the ShareSDK login helper (LoginApi): signs in on a platform and hands the account's
// fields to the OnLoginListener on the main thread. No WeChat runs here: the account is the one a
// test or run put in ShareSDK.getPlatform(name).getDb(); without a unionid there, sign-in is
// cancelled.
package cn.sharesdk.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class LoginApi {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String platform;
    private OnLoginListener listener;

    public LoginApi(Context context) {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setOnLoginListener(OnLoginListener listener) {
        this.listener = listener;
    }

    public void login() {
        final String name = platform;
        Platform p = ShareSDK.getPlatform(name);
        final HashMap<String, Object> res = p == null ? null : p.getDb().exportData();
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (res == null || res.get("unionid") == null) {
                listener.onCancel();
            } else {
                listener.onLogin(name, res);
            }
        });
    }
}
