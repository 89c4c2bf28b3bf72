/*
 * Volley request whose form parameters are signed and encrypted, and whose reply is decrypted
 * before Gson parsing. addRequestMap adds time fields. paraMap then joins the sorted key=value
 * pairs, appends an MD5 checkCode, DES-encrypts the whole string and stores it as the single field
 * "d" in mMap, which getParams returns. parseNetworkResponse decrypts the body with decodeDesJson,
 * parses it into RequestResult, and narrows response to the "data" member when code is "1".
 */
package com.tallavan.travel.http;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.tallavan.travel.bean.BaseMsg;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.util.DesSecurity;
import com.tallavan.travel.util.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class GsonRequest<T> extends GsonBaseRequest<RequestResult<T>> {

    private Gson mGson = new GsonBuilder().serializeNulls().create();

    private Map<String, String> mMap;
    private Type typeOfT;
    private Class<T> cla;
    private static final Type DEFAULT_TYPE = new TypeToken<RequestResult<BaseMsg>>() {
    }.getType();

    public GsonRequest(int method, String url, Response.Listener<RequestResult<T>> listener, Response.ErrorListener errorListener, Type type) {
        super(method, url, listener, errorListener);
        typeOfT = type;
    }

    public GsonRequest(String url, Response.Listener listener, Response.ErrorListener errorListener, Type type) {
        this(Method.POST, url, listener, errorListener, type);
    }

    @Override
    protected Response<RequestResult<T>> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        // If decryption throws, decodeDesJson returns the text unchanged and it is parsed as it
        // arrived.
        parsed = decodeDesJson(parsed, "YOUR_DES_KEY", "YOUR_DES_IV");
        Log.w("yang", parsed);
        RequestResult<T> res = mGson.fromJson(parsed, typeOfT);
        // Unlike the header variants, only response is filled here and json is left as Gson
        // produced it.
        res.response = parsed;
        try {
            JSONObject object = new JSONObject(parsed);
            String code = object.getString("code");
            // Only code "1" triggers narrowing to "data"; any other code keeps the decrypted text.
            if (code.equals("1")) {
                if (object.has("data"))
                    res.response = object.getString("data");
                else
                    res.response = object + "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Response.success(res, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(RequestResult<T> response) {
        super.deliverResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Null until addRequestMap runs. After paraMap succeeds it holds only the key "d". If
        // paraMap throws, the previous value stays.
        return mMap;
    }

    /**
     * 对请求参数进行md5处理，且所有提交的表单字段按照key的字母顺序进行排序,
     * 最后再讲排序好的字段进行des加密。
     *
     * @param addMap
     */
    public void addRequestMap(Map<String, String> addMap) {
        String time = System.currentTimeMillis() + "";
        if (addMap == null) {
            addMap = new HashMap<String, String>();
        }
        // This overload adds only "timeStamp", with no appid, action or cmd.
        addMap.put("timeStamp", time);
        paraMap(addMap);
    }

    /**
     * 对请求参数进行md5处理，且所有提交的表单字段按照key的字母顺序进行排序
     *
     * @param addMap
     */
    public void addRequestMap(String action, String cmd, Map<String, String> addMap) {
        String time = System.currentTimeMillis() + "";
        if (addMap == null) {
            addMap = new HashMap<String, String>();
        }
        // This overload writes "appid", "time", "action" and "cmd" into the caller's map,
        // overwriting any same keys. A null action becomes the text "action=null" in paraMap.
        addMap.put("appid", "2");
        addMap.put("time", time);
        addMap.put("action",action);
        addMap.put("cmd",cmd);
        paraMap(addMap);
    }

    private void paraMap(Map<String, String> addMap) {
        try {
            Set<String> keyset = addMap.keySet();
            List<String> list = new ArrayList<String>();
            Iterator<String> i = keyset.iterator();
            while (i.hasNext()) {
                String keyName = i.next();
                // Each entry becomes one "key=value" string; a null value yields "key=null".
                list.add(keyName + "=" + addMap.get(keyName));
            }
            // The whole "key=value" strings are sorted with String.compareTo, not the keys alone.
            // Keys "a" and "a0" therefore give "a0=..." before "a=...", since '0' sorts below '='.
            // Uppercase also sorts before lowercase.
            Collections.sort(list);
            StringBuilder sb = new StringBuilder();
            for (int j = 0; j < list.size(); j++) {
                if (j != 0) {
                    sb.append("&");
                }
                sb.append(list.get(j));
            }
            // The MD5 covers the joined string followed by the fixed salt. For {b:"x",
            // timeStamp:"100"} it hashes "b=x&timeStamp=100" plus the salt. checkCode is appended
            // after sorting, so it always comes last.
            String checkCode = Utils.md5(sb + "YOUR_SIGN_SALT");
            sb.append("&checkCode=" + checkCode);

            Log.w("yang", sb + "   sssss");
            // The full signed string is encrypted into one field named "d" with the DES key and IV
            // strings.
            mMap = encodeDesMap(sb.toString(), "d", "YOUR_DES_KEY", "YOUR_DES_IV");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * des加密请求字段
     *
     * @param data
     */
    public static Map<String, String> encodeDesMap(String data, String mpKey, String desKey, String desIV) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            DesSecurity ds = new DesSecurity(desKey, desIV);
            String d = ds.encrypt64(data.getBytes());
            map.put(mpKey, d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * des解密json数据
     *
     * @param json
     */
    public String decodeDesJson(String json, String desKey, String desIV) {
        if (!TextUtils.isEmpty(json)) {
            try {
                DesSecurity ds = new DesSecurity(desKey, desIV);
                String str = new String(ds.decrypt64(json), "UTF-8");
                json = str;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }
}
