/*
 * Activity base that sends a GsonRequest to Config.BASE_URL with an action, a cmd and parameters,
 * and acts as the request's own success and error listener. Both callbacks dismiss the progress
 * dialog when the request asked for one. Subclasses that override either callback must call super
 * for the dialog to close.
 */
package com.tallavan.travel.base;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonRequest;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求的activity
 */
public class RequestActivity extends TitleActivity implements Response.ErrorListener,
        Response.Listener<RequestResult> {
    protected Map<String, String> para;//参数
    protected Type DEFAULT_TYPE;
    protected String action;//action 动作
    protected String cmd;//具体指令
    private GsonRequest request;//请求
    private boolean isShow;//是否显示progress

    public RequestActivity() {
        super();
        this.para = new HashMap<String, String>();
        isShow = false;
    }

    /**
     * Same as the five-argument form, but with no progress dialog.
     */
    public void requestNetwork(String action, String cmd, Map<String, String> para, Type DEFAULT_TYPE) {
        requestNetwork(action, cmd, para, DEFAULT_TYPE, false);
    }


    /**
     * A later call overwrites isShow, action, cmd and request, so the callbacks follow the
     * settings of the most recent request.
     */
    public void requestNetwork(String action, String cmd, Map<String, String> para, Type DEFAULT_TYPE, boolean isShow) {
        if (isShow) {
            showProgress();
        }
        this.isShow = isShow;
        this.action = action;
        this.cmd = cmd;
        // The activity is passed both as the success listener and as the error listener.
        request = new GsonRequest(Config.BASE_URL, this, this, DEFAULT_TYPE);
        request.addRequestMap(action, cmd, para);
        AppApplication.addRequest(request, this);
    }


    /**
     * Hides the progress dialog only when the request showed one.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        if (isShow) {
            dissProgress();
        }
    }

    /**
     * Same progress rule as the error path; subclasses read the result in their override.
     */
    @Override
    public void onResponse(RequestResult result) {
        if (isShow) {
            dissProgress();
        }
    }



}
