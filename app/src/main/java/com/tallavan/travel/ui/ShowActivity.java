/*
 * Signs a user in through WeChat and matches the account to a distributor before opening
 * MainActivity. A click on the login button starts LoginApi. Its onLogin callback stores the
 * avatar URL and union id in fields and calls matchByModel, which sends a registerUnionId request
 * through requestNetwork. A successful reply reaches setUser, which stores the distributor and
 * user on AppApplication and saves both as JSON. It then either opens MainActivity at once or
 * downloads the avatar to savePath. A finished download triggers an upload of that file, and the
 * upload result posted to mHandler finally opens MainActivity.
 */
package com.tallavan.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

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

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own listener for clicks, the avatar download and the upload, so every
 * callback reads the shared fields unionId, headUrl, path and savePath that the login steps fill
 * in.
 */
public class ShowActivity extends BasicActivity implements UploadUtil.OnUploadProcessListener, DownloadUtils.OnDownloadListener, View.OnClickListener {
    private Button btnLogin;
    private LoginApi api;
    /**
     * Id of the selected role view; it starts on the distributor view to match type 0, and
     * showClickView highlights whichever view it names.
     */
    private int viewClickId = R.id.view_type_distributor;
    private View viewDistributor, viewTravel;
    private ShowDialog showDialog;//软件声明

    private Type DEFAULT_TYPE;//解析泛型集合
    /**
     * Reused by every request; matchByModel clears it before filling it, so keys from an earlier
     * call do not carry into the next.
     */
    private Map<String, String> para = new HashMap<String, String>();
    private GsonRequest request;
    private String unionId = "";
    private String headUrl = "";
    /**
     * Download source for the avatar, taken from the platform database in onLogin with headUrl as
     * the fallback.
     */
    private String path = "";//头像地址
    /**
     * Local file the avatar is downloaded to and uploaded from; setUser sets it before either
     * step, so uploadImage depends on setUser having run first.
     */
    private String savePath = "";

    private DownloadUtils downloadUtils;//下载图片
    /**
     * Sent as userType; onClick switches it when a role view is tapped.
     */
    private int type = 0;// 0分销商,1旅行者
    private Gson mGson;
    /**
     * Created during construction on the main thread, so upload callbacks posted here run their UI
     * work on that thread; what 0 opens the progress dialog and what 2 ends the login.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showProgress();
                    break;
                case 2:
                    // arg1 carries the upload response code; only code 3 shows a toast, and every
                    // code then closes the dialog and opens MainActivity, so a failed upload still
                    // completes the login.
                    if (msg.arg1 == 3) {
                        showToast("上传图片失败");
                    } else if (msg.arg1 == 1) {
                    }

                    dissProgress();
                    intentMainActivity();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show);
        initLoginApi();
        downloadUtils = new DownloadUtils();
        downloadUtils.setOnDownloadListener(this);

        viewDistributor = findViewById(R.id.view_type_distributor);
        viewTravel = findViewById(R.id.view_type_travel);
        btnLogin = (Button) findViewById(R.id.btn_login);
        // Built once here and shown from onClick each time the statement link is tapped.
        showDialog = ShowDialog.newInstance("软件声明", getResources().getString(R.string.soft_information));

        initEvent();
        mGson = new Gson();
    }


    private void initEvent() {
        btnLogin.setOnClickListener(this);

        viewDistributor.setOnClickListener(this);
        viewTravel.setOnClickListener(this);

        findViewById(R.id.tv_soft_information).setOnClickListener(this);
        ((CheckBox) findViewById(R.id.cb_agree)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btnLogin.setBackgroundResource(isChecked ? R.drawable.shape_blue_oval : R.drawable.shape_disenable_oval);
                btnLogin.setEnabled(isChecked);
            }
        });
    }


    private void initLoginApi() {
        api = new LoginApi(this);
        // Wechat is the only platform used; login sets it again before each attempt.
        api.setPlatform(Wechat.NAME);
        //微信注册登录处理
        api.setOnLoginListener(new OnLoginListener() {
            public boolean onLogin(String platform, HashMap<String, Object> res) {
                PlatformDb pdb = ShareSDK.getPlatform(platform).getDb();
                pdb.getUserId();
                Log.w("yang", res + "   userIcon");
                //微信注册登录处理
                if (platform.equals("Wechat")) {
                    // Prefixing with "" turns a missing key into the text "null" rather than a
                    // null reference, so these values are never null.
                    headUrl = "" + res.get("headimgurl");
                    String nickName = "" + res.get("nickname");
                    unionId = "" + res.get("unionid");
                    path = pdb.getUserIcon();

                    // The platform's stored icon is preferred; headimgurl is used when it is null
                    // or empty.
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

            // Cancelling enables the button that login disabled and closes the dialog it opened.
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
        // The TypeToken keeps the RequestResult<User> type so GsonRequest parses data as a User,
        // which onResponse then casts.
        DEFAULT_TYPE = new TypeToken<RequestResult<User>>() {}.getType();
        para.clear();
        para.put("unionId", unionid);
        para.put("devId", DeviceInfo.getIMEI());
        para.put("userType", "" + type);
        para.put("wxnickname", name);
        requestNetwork("User", "registerUnionId", para, DEFAULT_TYPE);
    }

    /**
     * Posts action, cmd and para to Config.BASE_URL; the dialog opened here is closed by whichever
     * listener runs.
     */
    private void requestNetwork(final String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE) {
        showProgress();
        request = new GsonRequest<RequestResult>(Config.BASE_URL, new Response.Listener<RequestResult>() {
            @Override
            public void onResponse(RequestResult requestResult) {
                dissProgress();
                // Code "1" is success; any other code shows the server message and goes through
                // setUser(null), which enables the button again.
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
                // The network error path enables the button again, as does a failed match.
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
            // The WeChat union id and avatar URL are written onto the stored distributor so the
            // JSON saved below includes them.
            AppApplication.getDistributor().setUnionId(unionId);
            AppApplication.getDistributor().setHeadImg(headUrl);

            // A new UserInfo is made only when none exists, so an existing login user keeps its
            // other fields and only etour is replaced.
            if (AppApplication.getLoginUser() == null) {
                AppApplication.getInstance().setUserInfo(new com.tallavan.travel.bean.UserInfo());
            }

            AppApplication.getLoginUser().setEtour(user.user);


            //保存到本地json
            Utils.saveJson(this, mGson.toJson(AppApplication.getDistributor()), "DistributorJSON");

            if (AppApplication.getLoginUser() != null) {
                Utils.saveJson(this, mGson.toJson(AppApplication.getLoginUser()), "UserJSON");
                // The avatar path is per user, e.g. root + "user/42/1.jpg" for user id 42; if that
                // file exists, download and upload are skipped and MainActivity opens at once.
                savePath = Utils.getRootFilePath() + "user/" + AppApplication.getLoginUser().etour.getUserId() + "/1.jpg";
                if (new File(savePath).exists()) {
                    intentMainActivity();
                } else {
                    // The result arrives in download().
                    downloadUtils.downloadData(path, savePath);
                }
            }

        } else {
            showToast("未匹配到分销商");
            btnLogin.setEnabled(true);
        }
    }

    /**
     * finish() closes this screen, so Back from MainActivity does not return to login.
     */
    private void intentMainActivity() {
        Log.w("yang", "intentMainActivity");
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * The button stays disabled for the whole attempt; onCancel, a request error or a failed match
     * enables it again.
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
        // Uploads the file at savePath as 1.jpg to the u.jsp endpoint under imagePath; progress
        // and result come back through initUpload and onUploadDone.
        UploadUtil uploadUtil = UploadUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(this);
        uploadUtil.uploadFile(savePath, "1.jpg", "IMAGE", Config.UPLOAD_URL + "u.jsp", imagePath);
    }

    @Override
    public void onUploadDone(int responseCode, String message) {
        // Only posts to mHandler, which does the UI work.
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
        // Posts what 0 so the handler opens the progress dialog when the upload begins.
        Message msg = new Message();
        msg.what = 0;
        mHandler.sendMessage(msg);
    }

    @Override
    public void download(boolean isSuccess) {
        // A successful download is uploaded to etour/user/<id>/; a failed one skips the upload and
        // opens MainActivity directly.
        if (isSuccess) {
            uploadImage("etour/user/" + AppApplication.getLoginUser().etour.getUserId() + "/");
        } else {
            intentMainActivity();
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login) {
            login(Wechat.NAME);
        } else if (v.getId() == R.id.tv_soft_information) {
            showDialog.show(getFragmentManager(), ShowDialog.TAG);
        } else {
            // Any id other than the login button and the statement link lands here; it becomes the
            // selection and is highlighted before type is set.
            viewClickId = v.getId();
            showClickView();
            if (v.getId() == R.id.view_type_distributor) {
                type = 0;
            } else if (v.getId() == R.id.view_type_travel) {
                type = 1;
            }
        }
    }

    /**
     * Backgrounds for the selected and unselected role view.
     */
    int resClick = R.drawable.shape_blue_white_btn;
    int resUnClick = R.drawable.transfer;

    /**
     * An id matching neither role view leaves both backgrounds unchanged.
     */
    private void showClickView() {
        if (viewClickId == R.id.view_type_distributor) {
            viewDistributor.setBackgroundResource(resClick);
            viewTravel.setBackgroundResource(resUnClick);
        } else if (viewClickId == R.id.view_type_travel) {
            viewDistributor.setBackgroundResource(resUnClick);
            viewTravel.setBackgroundResource(resClick);
        }
    }
}
