package com.tallavan.travel.idcertification;

import android.text.TextUtils;

/**
 * Face-identity credentials, filled in by the identification screen before it signs a request.
 * The service's host is a setting of its own (com.tencent.faceid.config.ServerConstance).
 */
public class UserInfo {
    public static String APP_ID;
    public static String SECRET_ID;
    public static String SECRET_KEY;
    public static String BUCKET_NAME;
    /**
     * Seconds a signature stays valid.
     */
    public static int EFFECTIVE_DURATION;

    /**
     * True while any credential is unset.
     */
    public static boolean isEmpty() {
        return TextUtils.isEmpty(APP_ID) || TextUtils.isEmpty(SECRET_ID) || TextUtils.isEmpty(SECRET_KEY)
                || TextUtils.isEmpty(BUCKET_NAME) || EFFECTIVE_DURATION <= 0;
    }
}
