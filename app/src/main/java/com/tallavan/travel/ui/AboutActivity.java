/*
 * Shows the app name and version, and checks for a newer release when the version row is tapped.
 * The tap sends a "Util"/"androidConfig" GsonRequest to Config.BASE_URL. For a code "1" result the
 * listener passes the Version to setVersion; any other code shows the server message. A newer
 * integer version opens an update dialog through an UpdateManager that is built once and then
 * reused.
 */
package com.tallavan.travel.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.bean.Version;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.util.UpdateManager;
import com.tallavan.travel.util.Utils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class AboutActivity extends TitleActivity implements View.OnClickListener {
    private GsonRequest request;
    private Map<String, String> para = new HashMap<>();
    private Type DEFAULT_TYPE;
    private UpdateManager updateManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
    }

    private void initView() {
        setTitle("关于我们");
        setNavigationIcon(0);
        findViewById(R.id.view_version).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_about_version)).setText(getResources().getString(com.tallavan.travel.R.string.app_name)+" V" + AppApplication.appVersion);
    }

    private void getNewsVersion() {
        // The TypeToken makes GsonRequest parse data as Version, which the cast in the response
        // listener depends on.
        DEFAULT_TYPE = new TypeToken<RequestResult<Version>>() {
        }.getType();
        // para is a shared field and this request takes no parameters, so it is emptied before
        // sending.
        para.clear();
        requestNetwork("Util", "androidConfig", para, DEFAULT_TYPE);
    }

    // 网络请求
    private void requestNetwork(String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE) {
        request = new GsonRequest<RequestResult>(Config.BASE_URL, new Response.Listener<RequestResult>() {
            @Override
            public void onResponse(RequestResult requestResult) {
                // Only cmd androidConfig has a handler; a code "1" reply for any other cmd is
                // dropped without feedback.
                if (requestResult.code.equals("1")) {
                    if (cmd.equals("androidConfig")) {
                        setVersion((Version) requestResult.data);
                    }
                } else {
                    showToast(requestResult.message);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                showToast("数据加载失败,请稍后再试");
            }
        }, DEFAULT_TYPE);
        request.addRequestMap(action, cmd, para);
        AppApplication.addRequest(request, this);
    }

    private void setVersion(Version version) {
        if (!TextUtils.isEmpty(version.androidVersion)) {
            // androidVersion is compared as an integer with AppApplication.versionCode: "12"
            // against 11 opens the dialog, while "11" does nothing. A non-numeric value makes
            // parseInt throw NumberFormatException.
            int androidVersion = Integer.parseInt(version.androidVersion);
            if (androidVersion > AppApplication.versionCode) {
                showUpdataDialog(version);
            }
        }
    }

    /**
     * 展示版本更新对话框
     */
    private void showUpdataDialog(Version version) {
        // The manager is created with the first Version received. Later checks reuse it and do not
        // pass it the newer Version.
        if (updateManager == null) {
            updateManager = new UpdateManager(this, version);
        }
        updateManager.checkUpdateInfo(Utils.getRootFilePath());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_version:
                getNewsVersion();
                break;
            default:
                break;
        }
    }
}
