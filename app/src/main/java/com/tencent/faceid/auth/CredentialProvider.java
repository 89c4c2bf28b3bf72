package com.tencent.faceid.auth;

import android.util.Base64;

import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes the Authorization signature of the face-identity requests from the account's keys:
 * Base64(HMAC-SHA1(secretKey, plain) followed by plain), plain being
 * a=appId&b=bucket&k=secretId&e=expiry&t=now&r=random&f=
 */
public class CredentialProvider {

    private final String appId;
    private final String secretId;
    private final String secretKey;

    public CredentialProvider(String appId, String secretId, String secretKey) {
        this.appId = appId;
        this.secretId = secretId;
        this.secretKey = secretKey;
    }

    /**
     * A signature that may be used many times until it expires, seconds from now.
     */
    public String getMultipleSign(String bucket, long seconds) {
        long now = System.currentTimeMillis() / 1000;
        String plain = "a=" + appId + "&b=" + bucket + "&k=" + secretId + "&e=" + (now + seconds)
                + "&t=" + now + "&r=" + Math.abs(new Random().nextInt()) + "&f=";
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA1"));
            byte[] hmac = mac.doFinal(plain.getBytes("UTF-8"));
            byte[] text = plain.getBytes("UTF-8");
            byte[] all = new byte[hmac.length + text.length];
            System.arraycopy(hmac, 0, all, 0, hmac.length);
            System.arraycopy(text, 0, all, hmac.length, text.length);
            return Base64.encodeToString(all, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
