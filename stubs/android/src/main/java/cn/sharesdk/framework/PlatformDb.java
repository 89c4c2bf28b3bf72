// Stand-in for ShareSDK's PlatformDb: the account a platform is signed in with. No WeChat runs
// here, so a test or run puts the account's fields in (unionid, nickname, headimgurl).
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
    private final HashMap<String, Object> fields = new HashMap<>();

    public void put(String key, String value) {
        fields.put(key, value);
    }

    public String get(String key) {
        Object value = fields.get(key);
        return value == null ? null : value.toString();
    }

    public String getUserId() {
        return get("unionid");
    }

    public String getUserIcon() {
        return get("headimgurl");
    }

    /** A copy of the account's fields, as sign-in hands them to the app. */
    public HashMap<String, Object> exportData() {
        return new HashMap<>(fields);
    }
}
