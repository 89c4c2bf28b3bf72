package com.tencent.faceid.net;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * One request: its url, parameters, headers (kept by reference, the tasks add to them) and body.
 */
public class RequestMessage {

    private final String url;
    private final Map<String, String> paras;
    private final Map<String, String> headers;
    private RequestBody requestBody;

    public RequestMessage(String url, Map<String, String> paras, Map<String, String> headers) {
        this.url = url;
        this.paras = paras;
        this.headers = headers;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public RequestBody getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
    }

    /**
     * The body is a JSON object of all the parameters.
     */
    public void setRequestBodyWithAllParaInJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> para : paras.entrySet()) {
            json.put(para.getKey(), para.getValue());
        }
        requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
    }
}
