/*
 * Sends app requests through the shared queue in AppApplication to Config.BASE_URL plus a command
 * path, with the body as a form map, a JSON array or a JSON object. Each response is tagged with
 * its command and passed to the one listener held by the shared instance. The exception is code
 * "5003": then rest/Token/create is called with the login user's unionid, and on code "2000" the
 * new token is saved under "TOKENJSON" and the first call is repeated with the same arguments.
 * Because the instance and its listener are shared, set the listener before sending; a later
 * setter also receives replies still in flight.
 */
package com.tallavan.travel.util;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.bean.Token;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonHeaderRequest;
import com.tallavan.travel.http.JSONHeaderRequest;
import com.tallavan.travel.http.JSONObjectRequest;
import com.tallavan.travel.interfaces.OnRequestResultListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestNetworkUtil {
    /**
     * Created on the first getIntance call, with no locking, and kept for the life of the process,
     * so all callers share one instance and one listener.
     */
    private static RequestNetworkUtil requestNetworkUtil;
    /**
     * Holds the form request most recently built by requestNetWork; each call, including a retry
     * after a new token, overwrites it.
     */
    private GsonHeaderRequest request;
    private static JSONHeaderRequest jRequest;

    public static RequestNetworkUtil getIntance() {
        if (requestNetworkUtil == null) {
            requestNetworkUtil = new RequestNetworkUtil();
        }
        return requestNetworkUtil;
    }

    /**
     * The single receiver for results and errors from all three request methods. It is read when a
     * callback fires, not when the request is queued, and while it is null callbacks are dropped.
     */
    private OnRequestResultListener onRequestResultListener;


    /**
     * 请求网络
     */
    public void requestNetWork(final String cmd, final Map<String, String> map, final Type typeToken) {
        // A null or empty cmd queues nothing, and no listener is ever called for it.
        if (!TextUtils.isEmpty(cmd)) {
            Log.w("url", Config.BASE_URL + cmd);
            // The caller's typeToken is passed as the last argument and is kept for the retry, so
            // a repeated request uses the same type.
            request = new GsonHeaderRequest<RequestResult<Object>>(Config.BASE_URL + cmd,
                    new Response.Listener<RequestResult<Object>>() {
                        @Override
                        public void onResponse(RequestResult<Object> response) {
                            System.out.println("response：：：：：" + response);
                            // Setting cmd on the result lets the one shared listener tell which
                            // request a result belongs to.
                            response.cmd = cmd;
                            // Code "5003" starts the token request and is not passed on. If the
                            // retried request also returns "5003", another token request starts,
                            // and this repeats as long as the server sends that code.
                            if (response.code.equals("5003")) {
                                // The token reply is read as RequestResult<Token>, so
                                // response.data.token below holds the new token.
                                final Type ty = new TypeToken<RequestResult<Token>>() {}.getType();
                                Map<String, String> para = new HashMap<>();
                                para.clear();
                                // With no login user, or any exception while reading etour, the
                                // token request is still sent, but with an empty map.
                                try {
                                    if(AppApplication.getLoginUser()!=null){
                                        para.put("unionid", AppApplication.getLoginUser().etour.getUnionid());
                                    }
                                } catch (Exception e) {

                                }

                                GsonHeaderRequest gsonHeaderRequest = new GsonHeaderRequest<RequestResult<Token>>(Config.BASE_URL + "rest/Token/create",
                                        new Response.Listener<RequestResult<Token>>() {
                                            @Override
                                            public void onResponse(RequestResult<Token> response) {
                                                // Any code other than 2000 ends the flow silently.
                                                // The original listener is then never called for
                                                // this cmd.
                                                if (response.code.equals("2000")) {
                                                    Utils.saveJson(AppApplication.getAppContext(), response.data.token, "TOKENJSON");
                                                    // Rebuilds and queues the first request with the
                                                    // captured cmd, map and typeToken, so the new token
                                                    // is used and the result goes to the listener as
                                                    // usual.
                                                    requestNetWork(cmd, map, typeToken);
                                                }
                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                // A transport error in the token request is reported
                                                // under the first cmd, not under the token path.
                                                if (onRequestResultListener != null) {
                                                    onRequestResultListener.onRequestErrorListener(cmd);
                                                }
                                            }
                                        }, ty);
                                gsonHeaderRequest.addRequestMap(para);
                                // Here this is the anonymous response listener, not the
                                // RequestNetworkUtil instance that the outer call passes.
                                AppApplication.addRequest(gsonHeaderRequest, this);
                            } else {
                                if (onRequestResultListener != null) {
                                    onRequestResultListener.onRequestResponse(response);
                                }
                            }

                        }

                    }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (onRequestResultListener != null) {
                        onRequestResultListener.onRequestErrorListener(cmd);
                    }
                }
            }, typeToken);
            // The map is attached after construction and before queueing; a retry reuses the same
            // map object.
            request.addRequestMap(map);
            // 使用全局的 请求队列
            AppApplication.addRequest(request, this);

        }
    }

    /**
     * 结果回调
     */
    public void setOnRequestResultListener(OnRequestResultListener onRequestResultListener) {
        // Replaces any earlier listener on the shared instance, and with it the receiver of every
        // pending callback.
        this.onRequestResultListener = onRequestResultListener;
    }


    /**
     * Follows requestNetWork, but sends jsonArray as the body through JSONHeaderRequest and
     * attaches no form map.
     */
    public void requestJsonListNetWork(final String cmd, final JSONArray jsonArray, final Type typeToken) {
        if (!TextUtils.isEmpty(cmd)) {
            JSONHeaderRequest jRequest = new JSONHeaderRequest<RequestResult<Object>>(Config.BASE_URL + cmd,
                    jsonArray, new Response.Listener<RequestResult<Object>>() {
                @Override
                public void onResponse(RequestResult<Object> response) {

                    response.cmd = cmd;
                    if (response.code.equals("5003")) {
                        final Type ty = new TypeToken<RequestResult<Token>>() {}.getType();
                        Map<String, String> para = new HashMap<>();
                        para.clear();
                        para.put("unionid", AppApplication.getLoginUser().etour.getUnionid());
                        GsonHeaderRequest gsonHeaderRequest = new GsonHeaderRequest<RequestResult<Token>>(Config.BASE_URL + "rest/Token/create",
                                new Response.Listener<RequestResult<Token>>() {
                                    @Override
                                    public void onResponse(RequestResult<Token> response) {
                                        if (response.code.equals("2000")) {
                                            Utils.saveJson(AppApplication.getAppContext(), response.data.token, "TOKENJSON");
                                            // Retries with the captured cmd, jsonArray and
                                            // typeToken, so the same array is sent again after the
                                            // token is saved.
                                            requestJsonListNetWork(cmd, jsonArray, typeToken);
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        if (onRequestResultListener != null) {
                                            onRequestResultListener.onRequestErrorListener(cmd);
                                        }
                                    }
                                }, ty);
                        gsonHeaderRequest.addRequestMap(para);
                        AppApplication.addRequest(gsonHeaderRequest, this);
                    } else {
                        if (onRequestResultListener != null) {
                            onRequestResultListener.onRequestResponse(response);
                        }
                    }
                }

            }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (onRequestResultListener != null) {
                        onRequestResultListener.onRequestErrorListener(cmd);
                    }
                    // After the listener is told, the error's stack trace is printed; the form
                    // path in requestNetWork does not print it.
                    error.printStackTrace();
                }
            }, typeToken);
            AppApplication.addRequest(jRequest, this);

        }
    }

    /**
     * Same flow as requestJsonListNetWork, but the body is a single JSONObject sent through
     * JSONObjectRequest.
     */
    public void requestJsonObjectNetWork(final String cmd, final JSONObject jsonObject, final Type typeToken) {
        if (!TextUtils.isEmpty(cmd)) {
            JSONObjectRequest jRequest = new JSONObjectRequest<RequestResult<Object>>(Config.BASE_URL + cmd,
                    jsonObject, new Response.Listener<RequestResult<Object>>() {
                @Override
                public void onResponse(RequestResult<Object> response) {
                    response.cmd = cmd;
                    if (response.code.equals("5003")) {
                        final Type ty = new TypeToken<RequestResult<Token>>() {}.getType();
                        Map<String, String> para = new HashMap<>();
                        para.clear();
                        para.put("unionid", AppApplication.getLoginUser().etour.getUnionid());
                        GsonHeaderRequest gsonHeaderRequest = new GsonHeaderRequest<RequestResult<Token>>(Config.BASE_URL + "rest/Token/create",
                                new Response.Listener<RequestResult<Token>>() {
                                    @Override
                                    public void onResponse(RequestResult<Token> response) {
                                        if (response.code.equals("2000")) {
                                            Utils.saveJson(AppApplication.getAppContext(), response.data.token, "TOKENJSON");
                                            // Resends the same jsonObject and typeToken once the
                                            // new token is saved.
                                            requestJsonObjectNetWork(cmd, jsonObject, typeToken);
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        if (onRequestResultListener != null) {
                                            onRequestResultListener.onRequestErrorListener(cmd);
                                        }
                                    }
                                }, ty);
                        gsonHeaderRequest.addRequestMap(para);
                        AppApplication.addRequest(gsonHeaderRequest, this);
                    } else {
                        if (onRequestResultListener != null) {
                            onRequestResultListener.onRequestResponse(response);
                        }
                    }
                }

            }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (onRequestResultListener != null) {
                        onRequestResultListener.onRequestErrorListener(cmd);
                    }
                    error.printStackTrace();
                }
            }, typeToken);
            AppApplication.addRequest(jRequest, this);

        }
    }

}
