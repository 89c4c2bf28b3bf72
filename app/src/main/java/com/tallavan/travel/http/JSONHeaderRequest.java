/*
 * Volley JsonRequest that posts a JSON array body and parses the JSON reply into a RequestResult
 * with Gson, adding a stored token header. Only the constructor that takes a Type sets typeOfT.
 * The reply text is stored in both response and json, then response is narrowed to the "data"
 * member when code is "1" or "2000".
 */
package com.tallavan.travel.http;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.util.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONHeaderRequest<T> extends JsonRequest<RequestResult<T>> {
    private Gson mGson = new GsonBuilder().serializeNulls().create();
    private Type typeOfT;

    public JSONHeaderRequest(int method, String url, JSONArray jsonRequest, Response.Listener<RequestResult<T>> listener, Response.ErrorListener errorListener) {
        // A null array becomes a null body string, so JsonRequest sends no body.
        super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener, errorListener);
    }

    /**
     * The only constructor that sets typeOfT; it posts with Method.POST.
     */
    public JSONHeaderRequest(String url, JSONArray jsonRequest, Response.Listener listener, Response.ErrorListener errorListener, Type type) {
        this(Method.POST, url, jsonRequest, listener, errorListener);
        typeOfT = type;
    }

    @Override
    protected Response<RequestResult<T>> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        System.out.println("parsed:::::" + parsed);
        // typeOfT must be the RequestResult type for T, and a malformed body makes Gson throw
        // here.
        RequestResult<T> res = mGson.fromJson(parsed, typeOfT);
        System.out.println("parsed:::::" + res);
        res.response = parsed;
        res.json = parsed;
        try {
            JSONObject object = new JSONObject(parsed);
            String code = object.getString("code");
            // For example, {"code":"2000","data":[1,2]} narrows response to [1,2]. Without "data",
            // response becomes the whole object text.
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
            // A missing "code" or a non-object reply leaves response as the raw text, and the
            // result is still a success.
            e.printStackTrace();
        }
        return Response.success(res, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();

        // Volley's default headers are an immutable empty map, so a HashMap replaces it before
        // put.
        if (headers == null
                || headers.equals(Collections.<String, String>emptyMap())) {
            headers = new HashMap<String, String>();
        }
        String token = Utils.getJson(AppApplication.getAppContext(),
                "TOKENJSON");
        // The token header is sent only when a non-empty token is stored under "TOKENJSON".
        if (!TextUtils.isEmpty(token)) {
            headers.put("token", token);
        }
        return headers;
    }

}
