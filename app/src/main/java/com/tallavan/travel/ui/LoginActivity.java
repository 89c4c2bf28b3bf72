/*
 * Runs the phone-binding login screen through two steps: first an SMS verification code, then a
 * server login. Tapping get-code asks SMSSDK to send a code, and tapping login submits the typed
 * code. The SDK answers in eventHandler, which turns each result into a Message for mHandler. On
 * the screen's thread, mHandler either starts the resend countdown, shows an error, or calls
 * login(). login() posts a Volley GsonRequest. A successful reply stores the user, posts a sticky
 * login event and closes the screen. The number in phone is shared by the countdown, the login
 * request and onDestroy cleanup.
 */
package com.tallavan.travel.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.bean.LoginStatusEvent;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.bean.UserInfo;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.manager.AuthCodeManager;
import com.tallavan.travel.manager.EventBusManager;
import com.tallavan.travel.manager.ShortMsgHelper;
import com.tallavan.travel.util.DeviceInfo;
import com.tallavan.travel.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends TitleActivity implements View.OnClickListener {

    private EditText etMobile;
    private EditText etCode;
    private Button btnGetCode;
    private Button btnLogin;
    /**
     * Mirrors the agreement checkbox. It starts true, so login works before the box is touched,
     * and onClick drops login taps while it is false.
     */
    private boolean isAgree = true;
    private AuthCodeManager mAuthCodeManager;
    private ShortMsgHelper mShortMsgHelper;
    /**
     * Set both when a code is sent and when login is tapped. Login therefore uses the number
     * captured at submit time, not whatever is in the field when the SDK answers.
     */
    private String phone;
    /**
     * Reused for every request and cleared before each fill, so keys from an earlier call never
     * leak into the next one.
     */
    private Map<String, String> para = new HashMap<>();
    private GsonRequest request;
    private Type DEFAULT_TYPE;

    /**
     * The SDK reports results through this callback, but the views may only be changed on the
     * thread that owns them. So each result is packed into a Message: what 0 means the code was
     * sent, 1 means the code was verified, and -1 means failure with the text in obj.
     */
    public EventHandler eventHandler = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            Message msg = new Message();
            int what = -1;
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    //验证码验证成功
                    what = 1;
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    //获取验证码成功
                    what = 0;
                }
            } else {
                what = -1;
                // On failure, data is treated as a Throwable whose message is JSON, and its
                // "detail" field becomes the toast text. If the cast, the parse or the key fails,
                // a generic retry text is used instead.
                try {
                    // 错误回调
                    ((Throwable) data).printStackTrace();
                    String response = ((Throwable) data).getMessage();
                    String detail = new JSONObject(response).getString("detail");
                    msg.arg1 = event;
                    msg.obj = detail;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.arg1 = event;
                    msg.obj = "操作失败，请重试";
                }
            }
            msg.what = what;
            //发送消息
            mHandler.sendMessage(msg);
        }
    };
    /**
     * Created without a Looper, so it is bound to the thread that builds the activity.
     * dissProgress() runs first to close the spinner opened by getCode() or requestNetwork().
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dissProgress();
            if (msg.what == 0) {
                showToast("请注意接收短信验证码");

                // Rereads the field, resets the AuthCodeManager entry for that number, and keeps
                // the button disabled until the countdown reaches zero.
                phone = (etMobile.getText() + "").trim();
                mAuthCodeManager.resetData(phone);
                btnGetCode.setEnabled(false);
                startCountDown();
            } else if (msg.what == 1) {
                login();
            } else if (msg.what == 2) {
                intentActivity();
            } else if (msg.what == -1) {
                showToast(msg.obj + "");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        initEvent();
    }

    private void initView() {
        setTitle("绑定手机");
        setNavigationIcon(0);
        etMobile = (EditText) findViewById(R.id.et_mobile);
        etCode = (EditText) findViewById(R.id.et_code);
        btnGetCode = (Button) findViewById(R.id.btn_get_code);
        btnLogin = (Button) findViewById(R.id.btn_login);
        // Must run before either button can send anything, because getCode() and submitCode() go
        // straight to SMSSDK. The handler registered here is removed in onDestroy.
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
        SMSSDK.registerEventHandler(eventHandler);
        mAuthCodeManager = AuthCodeManager.getInstance();
        registerSMSReceiver();
    }

    private void startCountDown() {
        // Shows the remaining seconds from the manager at once, before the first tick. The
        // listener then rewrites the label on each tick, and at zero or below it restores the
        // retry text and re-enables the button.
        btnGetCode.setText(getString(R.string.retry_getting_format, mAuthCodeManager.getCountDown(phone) + ""));
        mAuthCodeManager.startCountDown(phone, new AuthCodeManager.OnCountdownListener() {
            @Override
            public void onCountDown(int second) {
                if (second <= 0) {
                    btnGetCode.setText(R.string.retry_send);
                    btnGetCode.setEnabled(true);
                } else {
                    btnGetCode.setText(getString(R.string.retry_getting_format, second + ""));
                }
            }
        });
    }

    private void initEvent() {
        btnGetCode.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        ((CheckBox) findViewById(R.id.cb_agree)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Unchecking greys the login button and clears isAgree, and rechecking restores
                // the blue selector.
                int res = R.drawable.btn_blue_selector;
                if (!isChecked) {
                    res = R.drawable.shape_gray_btn;
                }
                btnLogin.setBackgroundResource(res);
                isAgree = isChecked;
            }
        });
    }

    private void getCode() {
        String mobile = (etMobile.getText() + "").trim();
        // The spinner is only shown when a request is really sent. mHandler closes it once the SDK
        // answers.
        if (TextUtils.isEmpty(mobile)) {
            showToast("手机号码不能为空");
        } else {
            showProgress();
            // 触发操作
            SMSSDK.getVerificationCode("86", mobile);
        }
    }

    private void submitCode() {
        String mobile = (etMobile.getText() + "").trim();
        String code = (etCode.getText() + "").trim();
        String msg = "";
        // The number is checked before the code, and only the first missing field is reported.
        // When both are present, a successful check comes back as what 1 and leads to login().
        if (TextUtils.isEmpty(mobile)) {
            msg = "手机号码不能为空";
        } else if (TextUtils.isEmpty(code)) {
            msg = "验证码不能为空";
        }
        if (TextUtils.isEmpty(msg)) {
            // 触发操作
            SMSSDK.submitVerificationCode("86", mobile, code);
        } else {
            showToast(msg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:
                getCode();
                break;
            case R.id.btn_login:
                if (isAgree) {
                    phone = (etMobile.getText() + "").trim();
                    submitCode();
                }
                break;
        }
    }

    private void registerSMSReceiver() {
        // Listens for incoming SMS and writes the extracted code into the code field, so the user
        // need not type it. It is unregistered in onDestroy.
        mShortMsgHelper = new ShortMsgHelper(this, null, "弹弓网");
        mShortMsgHelper.register();
        mShortMsgHelper.setOnSmsAuthCodeListener(new ShortMsgHelper.OnSmsAuthCodeListener() {
            @Override
            public void onSms(String authCode) {
                etCode.setText(authCode);
            }
        });
    }

    private void login() {
        logonPhone(phone);
    }

    public void logonPhone(String phone) {
        // The request carries the phone number, the device id as devId, and the distributor's
        // union id.
        DEFAULT_TYPE = new TypeToken<RequestResult>() {
        }.getType();
        para.clear();
        para.put("phone", phone);
        para.put("devId", DeviceInfo.getIMEI());
        para.put("unionid", AppApplication.getDistributor().getUnionId());
        requestNetwork("User", "login", para, DEFAULT_TYPE);
    }

    /**
     * Sends action and cmd with the parameters to Config.BASE_URL. Code "1" on the login command
     * goes to setUserInfo. Any other code shows the server message, or a fallback when it is
     * empty. A network error shows a generic message. Every path closes the spinner first.
     */
    private void requestNetwork(String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE) {
        showProgress();
        request = new GsonRequest<RequestResult>(Config.BASE_URL, new Response.Listener<RequestResult>() {
            @Override
            public void onResponse(RequestResult requestResult) {
                dissProgress();
                if (requestResult.code.equals("1") && cmd.equals("login")) {
                    setUserInfo(requestResult.response);
                } else if (!requestResult.code.equals("1")) {
                    showToast(TextUtils.isEmpty(requestResult.message) ? "登录失败，请重试" : requestResult.message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                dissProgress();
                showToast("网络错误，请重试");
            }
        }, DEFAULT_TYPE);
        request.addRequestMap(action, cmd, para);
        AppApplication.addRequest(request, this);
    }

    private void setUserInfo(String response) {
        // The same response string is parsed into the app's UserInfo and also saved raw under the
        // "UserJSON" key.
        AppApplication.getInstance().setUserInfo(new Gson().fromJson(response, UserInfo.class));
        Utils.saveJson(this, response, "UserJSON");
        intentActivity();
    }

    private void intentActivity() {
        // Posted sticky, so subscribers that register after this screen finishes still receive the
        // logged-in event.
        EventBusManager.getInstace().getEventBus().postSticky(new LoginStatusEvent(true));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SMSSDK.unregisterEventHandler(eventHandler);
        // Clears the countdown listener so later ticks no longer touch this screen's button. Any
        // exception in cleanup is ignored so teardown completes.
        try {
            mAuthCodeManager.setOnCountdownListener(phone, null);
            if (mShortMsgHelper != null)
                mShortMsgHelper.unRigister();
        } catch (Exception e) {
        }
    }
}
