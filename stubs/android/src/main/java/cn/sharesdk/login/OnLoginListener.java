// Stand-in for the ShareSDK login helper's listener: sign-in outcome.
package cn.sharesdk.login;

import java.util.HashMap;

public interface OnLoginListener {
    /** Signed in on platform; res holds the account's fields (unionid, nickname, headimgurl). */
    boolean onLogin(String platform, HashMap<String, Object> res);

    boolean onRegister(UserInfo info);

    void onCancel();
}
