/*
 * Signs a user in through WeChat after checking the typed phone number, then matches the account
 * to a distributor and leaves for the main screen. A login click goes ahead only when the trimmed
 * phone text starts with 1. LoginApi's onLogin then calls matchByModel, which sends
 * registerUnionId with that phone through requestNetwork. setUser stores the distributor and user
 * on AppApplication, saves them as JSON, starts the avatar download and leaves this screen at
 * once. When the InsuranceInfoActivity extra equals its own key and a MainActivity is registered,
 * that activity is refreshed with initDataLogin instead of a new one being started.
 */
package com.tallavan.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.login.LoginApi;
import cn.sharesdk.login.OnLoginListener;
import cn.sharesdk.login.UserInfo;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.base.BasicActivity;
import com.tallavan.travel.bean.DeviceInfo;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.bean.User;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.util.DownloadUtils;
import com.tallavan.travel.util.UploadUtil;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.widget.dialog.ShowDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity handles its own clicks, download and upload callbacks; type is never assigned here,
 * so userType is always sent as 0.
 */
public class ShowActivity1 extends BasicActivity implements UploadUtil.OnUploadProcessListener, DownloadUtils.OnDownloadListener, View.OnClickListener {
    private LoginApi api;
    private LinearLayout btnLogin;
    private ShowDialog showDialog;//软件声明

    private Type DEFAULT_TYPE;//解析泛型集合
    private Map<String, String> para = new HashMap<String, String>();
    private GsonRequest request;
    private String unionId = "";
    private String headUrl = "";
    private String path = "";//头像地址
    private String savePath = "";

    private DownloadUtils downloadUtils;//下载图片
    private int type = 0;// 0分销商,1旅行者
    private Gson mGson;
    /**
     * Read from the launching intent's InsuranceInfoActivity extra; null when the extra is absent.
     */
    private String loginFlag;//登录标识
    private EditText et_phone;//手机号

    /**
     * Case 2 here only closes the dialog, because setUser already leaves this screen.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showProgress();
                    break;
                case 2:
                    // arg1 is the upload response code; only code 3 shows a toast.
                    if (msg.arg1 == 3) {
                        showToast("上传图片失败");
                    } else if (msg.arg1 == 1) {
                    }

                    dissProgress();
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens and pans the window, rather than
        // resizing it, when the keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_show1);
        loginFlag = getIntent().getStringExtra("InsuranceInfoActivity");
        initLoginApi();
        downloadUtils = new DownloadUtils();
        downloadUtils.setOnDownloadListener(this);

        btnLogin = (LinearLayout) findViewById(R.id.btn_login);
        showDialog = ShowDialog.newInstance("软件声明", getResources().getString(R.string.soft_information));

        initEvent();
        mGson = new Gson();
    }


    private void initEvent() {
        btnLogin.setOnClickListener(this);
        findViewById(R.id.tv_soft_information).setOnClickListener(this);

        // et_phone is found here, so matchByModel and onClick rely on initEvent having run in
        // onCreate.
        et_phone = (EditText) findViewById(R.id.et_phone);
    }


    private void initLoginApi() {
        api = new LoginApi(this);
        api.setPlatform(Wechat.NAME);
        //微信注册登录处理
        api.setOnLoginListener(new OnLoginListener() {
            public boolean onLogin(String platform, HashMap<String, Object> res) {
                PlatformDb pdb = ShareSDK.getPlatform(platform).getDb();
                pdb.getUserId();
                Log.w("yang", res + "   userIcon");
                //微信注册登录处理
                if (platform.equals("Wechat")) {
                    // Prefixing with "" turns a missing key into the text "null", so these values
                    // are never null.
                    headUrl = "" + res.get("headimgurl");
                    String nickName = "" + res.get("nickname");
                    unionId = "" + res.get("unionid");
                    path = pdb.getUserIcon();

                    // The stored icon is preferred, with headimgurl as the fallback when it is
                    // null or empty.
                    if (TextUtils.isEmpty(path)) {
                        path = headUrl;
                    }
                    Log.w("yang", headUrl + "   userIcon");
                    matchByModel(unionId, nickName);
                }

                return true;
            }

            public boolean onRegister(UserInfo info) {
                return true;
            }

            // Enables the button that login disabled and closes its dialog.
            public void onCancel() {
                showToast("已取消");
                btnLogin.setEnabled(true);
                dissProgress();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void matchByModel(String unionid, String name) {
        // The phone is read again after the WeChat round trip, so the request carries whatever the
        // field holds now, not the value checked at click time.
        String phone = et_phone.getText().toString().trim();

        // Lets GsonRequest parse data as a User for the cast in onResponse.
        DEFAULT_TYPE = new TypeToken<RequestResult<User>>() {}.getType();
        para.clear();
        para.put("unionId", unionid);
        para.put("devId", DeviceInfo.getIMEI());
        para.put("userType", "" + type);
        para.put("wxnickname", name);
        para.put("userPhone", phone);
        requestNetwork("User", "registerUnionId", para, DEFAULT_TYPE);
    }

    private void requestNetwork(final String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE) {
        showProgress();
        request = new GsonRequest<RequestResult>(Config.BASE_URL, new Response.Listener<RequestResult>() {
            @Override
            public void onResponse(RequestResult requestResult) {
                dissProgress();
                // Code "1" is success; any other code shows the server message and goes through
                // setUser(null), which enables the button.
                if (requestResult.code.equals("1")) {
                    if (cmd.equals("registerUnionId")) {//绑定微信
                        setUser((User) requestResult.data);
                    }
                } else {
                    showToast(requestResult.message);
                    setUser(null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                showToast("请求失败,请稍后再试。");
                btnLogin.setEnabled(true);
                dissProgress();
            }
        }, DEFAULT_TYPE);

        request.addRequestMap(action, cmd, para);
        AppApplication.addRequest(request, this);
    }

    /**
     * 获取到用户信息
     */
    private void setUser(User user) {
        Log.w("yang", "  setUser  ");
        //匹配数据返回
        if (user != null && user.distributor != null && !TextUtils.isEmpty(user.distributor.getDistributorId())) {
            AppApplication.getInstance().setDistributor(user.distributor);
            AppApplication.getDistributor().setUnionId(unionId);
            AppApplication.getDistributor().setHeadImg(headUrl);

            // A new UserInfo is made only when none exists; otherwise only etour is replaced.
            if (AppApplication.getLoginUser() == null) {
                AppApplication.getInstance().setUserInfo(new com.tallavan.travel.bean.UserInfo());
            }
            AppApplication.getLoginUser().setEtour(user.user);

            //保存到本地json
            Utils.saveJson(this, mGson.toJson(AppApplication.getDistributor()), "DistributorJSON");

            if (AppApplication.getLoginUser() != null) {
                Utils.saveJson(this, mGson.toJson(AppApplication.getLoginUser()), "UserJSON");
                // Per-user path, e.g. root + "user/42/1.jpg" for user id 42.
                savePath = Utils.getRootFilePath() + "user/" + AppApplication.getLoginUser().etour.getUserId() + "/1.jpg";
                // The source here is headUrl, and the download starts even if the file exists; its
                // result reaches download() after the navigation below.
                downloadUtils.downloadData(headUrl, savePath);

                // Opened from the insurance flow with a live MainActivity, that activity reloads
                // its login data and this screen closes; otherwise a new MainActivity is started.
                if (loginFlag != null && "InsuranceInfoActivity".equals(loginFlag)) {
                    MainActivity mainActivity = (MainActivity) AppApplication.getInstance().getMainActivity();
                    if (mainActivity == null) {
                        intentMainActivity();
                    } else {
                        mainActivity.initDataLogin();
                        finish();
                    }
                } else {
                    intentMainActivity();
                }
            }

        } else {
            showToast("未匹配到分销商");
            btnLogin.setEnabled(true);
        }
    }

    /**
     * finish() keeps Back from returning to this screen.
     */
    private void intentMainActivity() {
        Log.w("yang", "intentMainActivity");
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * The button stays disabled until onCancel, a request error or a failed match enables it.
     */
    private void login(String platformName) {
        api.setPlatform(platformName);
        showProgress();
        api.login();
        btnLogin.setEnabled(false);
    }

    /**
     * 上传图片
     */
    private void uploadImage(final String imagePath) {
        // Uploads savePath as 1.jpg under imagePath; results come back through initUpload and
        // onUploadDone.
        UploadUtil uploadUtil = UploadUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(this);
        uploadUtil.uploadFile(savePath, "1.jpg", "IMAGE", Config.UPLOAD_URL + "u.jsp", imagePath);
    }

    @Override
    public void onUploadDone(int responseCode, String message) {
        // Hands the response code to mHandler for the UI work.
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = responseCode;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onUploadProcess(int uploadSize) {

    }

    @Override
    public void initUpload(int fileSize) {
        // Asks the handler to show progress when the upload begins.
        Message msg = new Message();
        msg.what = 0;
        mHandler.sendMessage(msg);
    }

    @Override
    public void download(boolean isSuccess) {
        // A successful download is uploaded to etour/user/<id>/ even though this screen may
        // already be finishing.
        if (isSuccess) {
            uploadImage("etour/user/" + AppApplication.getLoginUser().etour.getUserId() + "/");
        } else if (!isFinishing()) {
            // Once setUser has gone on to the main screen and closed this one, a failed download
            // starts no second main screen.
            intentMainActivity();
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login) {
            // Trimmed first, so "  123" passes as "123"; an empty field or a first character other
            // than 1 shows the toast instead of logging in.
            String phone = et_phone.getText().toString().trim();
            if (!TextUtils.isEmpty(phone) && "1".equals(phone.substring(0, 1))) {
                login(Wechat.NAME);
            } else {
                Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == R.id.et_phone) {

        } else if (v.getId() == R.id.tv_soft_information) {
            // The statement dialog is built once in onCreate and shown again on each tap.
            showDialog.show(getFragmentManager(), ShowDialog.TAG);
        }
    }
}
