package com.tallavan.travel.http;

import com.android.volley.Request;
import com.android.volley.Response;

/**
 * Volley base of the app's requests: hands the parsed result to the listener. A POST sends
 * getParams() form-encoded (Volley's own body). All action/cmd calls post to the same URL, so
 * responses are never served from Volley's cache.
 */
public abstract class GsonBaseRequest<T> extends Request<T> {
    private final Response.Listener<T> mListener;

    public GsonBaseRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        setShouldCache(false);
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
