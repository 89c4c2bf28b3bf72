package com.tallavan.travel.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain form POST (the file server's files.page); the listener gets the response body as text.
 */
public class GsonObjectRequest extends GsonBaseRequest<Object> {
    private final Map<String, String> mMap = new HashMap<>();

    public GsonObjectRequest(String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
    }

    public void addRequestMap(Map<String, String> map) {
        mMap.clear();
        if (map != null) {
            mMap.putAll(map);
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mMap;
    }

    @Override
    protected Response<Object> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.<Object>success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
