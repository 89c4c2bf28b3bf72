// Stand-in for Mob SMSSDK (SMS verification codes; no registry serves it). No SMS gateway is
// reached: the code "sent" to a phone is the one a test or run set with setCode, and submitting
// checks the code against the one sent to that phone.
package cn.smssdk;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> HANDLERS = new CopyOnWriteArrayList<>();
    private static final HashMap<String, String> SENT = new HashMap<>();
    private static String code;

    /** The code the next getVerificationCode sends; null sends none. */
    public static synchronized void setCode(String newCode) {
        code = newCode;
    }

    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static void registerEventHandler(EventHandler handler) {
        HANDLERS.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        HANDLERS.remove(handler);
    }

    public static void getVerificationCode(String country, String phone) {
        boolean sent;
        synchronized (SMSSDK.class) {
            sent = code != null;
            if (sent) {
                SENT.put(country + " " + phone, code);
            }
        }
        if (sent) {
            afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, true);
        } else {
            error(EVENT_GET_VERIFICATION_CODE, "短信验证码发送失败");
        }
    }

    public static void submitVerificationCode(String country, String phone, String submitted) {
        boolean right;
        synchronized (SMSSDK.class) {
            String key = country + " " + phone;
            right = submitted != null && submitted.equals(SENT.get(key));
            if (right) {
                SENT.remove(key);
            }
        }
        if (right) {
            HashMap<String, String> data = new HashMap<>();
            data.put("country", country);
            data.put("phone", phone);
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
        } else {
            error(EVENT_SUBMIT_VERIFICATION_CODE, "验证码错误");
        }
    }

    private static void error(int event, String detail) {
        afterEvent(event, RESULT_ERROR, new Throwable("{\"detail\":" + JSONObject.quote(detail) + "}"));
    }

    private static void afterEvent(int event, int result, Object data) {
        for (EventHandler handler : HANDLERS) {
            handler.afterEvent(event, result, data);
        }
    }
}
