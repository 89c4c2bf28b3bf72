/*
 * Volley request that posts form parameters and parses a JSON reply into a RequestResult with
 * Gson, adding a stored token header. Callers pass the Gson Type of the full result. addRequestMap
 * stamps "appid" and a millisecond timestamp onto the given map and copies it into mMap, which
 * getParams returns as the form body. parseNetworkResponse keeps the raw text in the result, then
 * narrows its response field to the "data" member when code is "1" or "2000".
 */
package com.tallavan.travel.http;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.bean.BaseMsg;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.util.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 带headers的请求
 */
public class GsonHeaderRequest<T> extends GsonBaseRequest<RequestResult<T>> {
    private static final Type DEFAULT_TYPE = new TypeToken<RequestResult<BaseMsg>>() {
    }.getType();
    private Gson mGson = new GsonBuilder().serializeNulls().create();
    private Map<String, String> mMap;
    private Type typeOfT;
    private Class<T> cla;
    /**
     * Holds a copy of the last parameters passed to putMap with isRefresh true.
     */
    private Map<String, String> requestMap = new HashMap<>();

    public GsonHeaderRequest(int method, String url, Response.Listener<RequestResult<T>> listener, Response.ErrorListener errorListener, Type type) {
        super(method, url, listener, errorListener);
        typeOfT = type;
    }

    /**
     * Convenience constructor that defaults the method to POST.
     */
    public GsonHeaderRequest(String url, Response.Listener listener, Response.ErrorListener errorListener, Type type) {
        this(Method.POST, url, listener, errorListener, type);
    }

    @Override
    protected Response<RequestResult<T>> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The charset comes from the Content-Type header; an unsupported charset falls back to
            // the platform default.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        Log.w("response", parsed);
        // typeOfT must be the RequestResult type matching T. A malformed body makes Gson throw
        // JsonSyntaxException before the code check below runs.
        RequestResult<T> res = mGson.fromJson(parsed, typeOfT);
        // Both fields start as the full reply text; response may be narrowed below.
        res.response = parsed;
        res.json = parsed;
        try {
            JSONObject object = new JSONObject(parsed);
            String code = object.getString("code");
            // For example, {"code":"1","data":{"id":5}} sets response to {"id":5}. A reply without
            // "data" keeps the whole object text.
            if (code.equals("1")) {
                if (object.has("data"))
                    res.response = object.getString("data");
                else
                    res.response = object + "";
            }
            if (code.equals("2000")) {
                if (object.has("data"))
                    res.response = object.getString("data");
                else
                    res.response = object + "";
            }
        } catch (Exception e) {
            // A missing "code" or a non-object body leaves response as the raw text, and the
            // result is still delivered as a success.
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
        // Returns null until addRequestMap has run, and Volley then sends no form body.
        return mMap;
    }

    public void addRequestMap(Map<String, String> addMap) {
        String time = System.currentTimeMillis() + "";
        if (addMap == null)
            addMap = new HashMap<String, String>();
        // The caller's map is modified in place, and any "appid" or "timeStamp" it held is
        // overwritten.
        addMap.put("appid", "2");
        addMap.put("timeStamp", time);
        // The public overload always refreshes requestMap as well.
        putMap(addMap, true);
        Log.w("request", addMap.toString() + "   ...");
    }

    private void addRequestMap(Map<String, String> addMap, boolean isRefresh) {
        String time = System.currentTimeMillis() + "";
        if (addMap == null) {
            addMap = new HashMap<String, String>();
        }
        addMap.put("appid", "2");
        addMap.put("timeStamp", time);
        putMap(addMap, isRefresh);
    }

    private void putMap(Map<String, String> map, boolean isRefresh) {
        if (mMap == null) mMap = new HashMap<>();
        // mMap is replaced, not merged, so only the latest parameter set is sent.
        mMap.clear();
        mMap.putAll(map);
        if (isRefresh) {
            if (requestMap == null) requestMap = new HashMap<>();
            requestMap.clear();
            requestMap.putAll(map);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();

        // Volley's default headers are an immutable empty map, so a fresh HashMap is used to allow
        // put.
        if (headers == null
                || headers.equals(Collections.<String, String>emptyMap())) {
            headers = new HashMap<String, String>();
        }
        String token = Utils.getJson(AppApplication.getAppContext(),
                "TOKENJSON");
        // The token header is added only when a non-empty token is stored under "TOKENJSON".
        if (!TextUtils.isEmpty(token)) {
            headers.put("token", token);
        }
        return headers;
    }

}
