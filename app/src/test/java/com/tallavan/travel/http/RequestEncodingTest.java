package com.tallavan.travel.http;

import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.util.DesSecurity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The action/cmd request encoding every encrypted call rests on, and the plain-JSON fallback of a reply. */
@RunWith(RobolectricTestRunner.class)
public class RequestEncodingTest {

    private static GsonRequest<Object> request() {
        return new GsonRequest<>("http://127.0.0.1/", response -> { }, error -> { }, RequestResult.class);
    }

    @Test
    public void paramsAreSortedSignedAndSentAsTheDesField() throws Exception {
        GsonRequest<Object> request = request();
        Map<String, String> params = new HashMap<>();
        params.put("userId", "7");
        params.put("latitude", "22.5");
        request.addRequestMap("User", "userInit", params);
        Map<String, String> sent = request.getParams();
        assertEquals(Collections.singleton("d"), sent.keySet());
        String plain = new String(new DesSecurity("YOUR_DES_KEY", "YOUR_DES_IV").decrypt64(sent.get("d")), "UTF-8");
        int at = plain.indexOf("&checkCode=");
        String signed = plain.substring(0, at);
        List<String> pairs = new ArrayList<>(Arrays.asList(signed.split("&")));
        List<String> sorted = new ArrayList<>(pairs);
        Collections.sort(sorted);
        assertEquals(sorted, pairs);
        assertEquals(6, pairs.size());
        byte[] md5 = MessageDigest.getInstance("MD5").digest((signed + "YOUR_SIGN_SALT").getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), plain.substring(at + "&checkCode=".length()));
    }

    @Test
    public void aReplyIsDecodedOrTakenAsPlainJson() throws Exception {
        String json = "{\"code\":\"1\",\"message\":\"成功\"}";
        String encoded = new DesSecurity("YOUR_DES_KEY", "YOUR_DES_IV").encrypt64(json.getBytes("UTF-8"));
        assertEquals(json, request().decodeDesJson(encoded, "YOUR_DES_KEY", "YOUR_DES_IV"));
        assertEquals(json, request().decodeDesJson(json, "YOUR_DES_KEY", "YOUR_DES_IV"));
    }
}
