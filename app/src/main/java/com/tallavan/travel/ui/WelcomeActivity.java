/*
 * Acts as the launch screen. It first sends a config request whose result updates the insurance
 * flag and the shared common settings. Then it either holds a welcome layout for one second or
 * goes straight to MainActivity. The choice depends on whether the launching intent names a
 * package: with none, the welcome view is shown and the move happens when its animation ends. Both
 * paths end by starting MainActivity and finishing this activity. The network response may arrive
 * after that; its handler only writes static fields.
 */
package com.tallavan.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.bean.Version;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonRequest;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能说明：欢迎页面
 */
public class WelcomeActivity extends AppCompatActivity {

    /**
     * Guards the animation-end callback so that it runs redirectTo at most once; the flag is
     * cleared before the redirect.
     */
    public Boolean pageToWelcome = true;
    boolean flat;

    private GsonRequest request;
    private Type DEFAULT_TYPE;

    private Map<String, String> para = new HashMap<String, String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getInsuranceAudit();

        Intent intent = getIntent();
        String source = intent.getPackage();
        if (TextUtils.isEmpty(source)) {
            initView();
        } else {
            redirectTo();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        View welcome_view = View.inflate(this, R.layout.activity_welcome, null);
        setContentView(welcome_view);

        // Alpha runs from 1.0 to 1.0, so the view never fades. The animation only serves as a 1000
        // ms timer whose end triggers the redirect.
        AlphaAnimation alphaAnimation_welcome = new AlphaAnimation(1.0f, 1.0f);
        alphaAnimation_welcome.setDuration(1000);
        welcome_view.startAnimation(alphaAnimation_welcome);
        alphaAnimation_welcome.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                if (pageToWelcome) {
                    pageToWelcome=false;
                    redirectTo();
                }
            }
        });
    }

    /**
     * 跳转到主页面
     */
    private void redirectTo() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 控制是否开启保险
     */
    private void getInsuranceAudit() {
        // The type token tells GsonRequest to parse the body as a RequestResult wrapping a
        // Version, which is why onResponse can cast data to Version.
        DEFAULT_TYPE = new TypeToken<RequestResult<Version>>() {
        }.getType();

        para.clear();
        requestNetwork("Util", "androidConfig", para, DEFAULT_TYPE);
    }

    private void requestNetwork(final String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE) {
        request = new GsonRequest<>(Config.BASE_URL, new Response.Listener<RequestResult>() {
            @Override
            public void onResponse(RequestResult response) {

                // A response is applied only when its code is "1" and its command is
                // androidConfig. Any other response, and any network error, leaves
                // Config.INSURANCE_AUDIT and AppApplication.common unchanged.
                if (("1").equals(response.code)) {
                    switch (cmd) {
                        case "androidConfig": //是否显示保险
                            Log.w("neon",":::::::::::::::::::获取insuranceAudit");
                            Config.INSURANCE_AUDIT = ((Version)response.data).common.getInsuranceAudit();
                            AppApplication.common = ((Version)response.data).common;
                            break;
                    }

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("error::::" + error);
            }
        }

                , DEFAULT_TYPE);
        request.addRequestMap(action, cmd, para);
        AppApplication.addRequest(request, this);
    }
}
