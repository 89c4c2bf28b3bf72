/*
 * Lets the logged-in user send a free-text feedback message to the server. The send button trims
 * the input and shows a toast if it is empty. Otherwise it fills the shared para map, sets
 * DEFAULT_TYPE and hands both to requestNetwork, which builds a GsonRequest and queues it through
 * AppApplication. A progress indicator is shown before the request is queued and dismissed in both
 * the response and the error callback. The input is cleared only when the server answers code "1"
 * for the fadeback command.
 */
package com.tallavan.travel.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.util.CustomToast;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends TitleActivity {

    private EditText editText;
    /**
     * Read once in initView from the login user, so a logged-in user must exist when this activity
     * is created; every feedback is sent under this id.
     */
    private String userId;

    private GsonRequest request;
    /**
     * Reused for every submit; feedabck clears it before filling it, so keys from an earlier
     * request never carry over.
     */
    private Map<String, String> para = new HashMap<>();
    private Type DEFAULT_TYPE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        initView();
        initEvent();
    }

    private void initView() {
        setTitle("意见反馈");
        setNavigationIcon(0);
        editText = (EditText) findViewById(R.id.et_feedback);
        userId = AppApplication.getLoginUser().etour.getUserId();
    }

    private void initEvent() {
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedabck();
            }
        });
    }

    /**
     * 发送反馈
     */
    private void sendFeedabck() {
        // Appending "" turns the Editable into a String, and trim makes whitespace-only input
        // count as empty, e.g. "   " becomes "" and gets the empty-content toast.
        String msg = (editText.getText() + "").trim();
        if(TextUtils.isEmpty(msg)){
            CustomToast.showToast(this,"内容不能为空",0);
        }else{
            feedabck(msg);
        }
    }
    /**
     * 提交意见反馈
     */
    private void feedabck(String msg) {
        // The anonymous TypeToken subclass keeps the generic RequestResult<String> type at
        // runtime, which Gson needs to parse the response; plain RequestResult.class would lose
        // the type argument.
        DEFAULT_TYPE = new TypeToken<RequestResult<String>>() {
        }.getType();
        para.clear();
        para.put("msg", msg);
        para.put("userId", userId);
        requestNetwork("Fadeback", "fadeback", para, DEFAULT_TYPE);
    }

    /**
     * showProgress here is balanced by dissProgress in both the response and the error listener,
     * so the indicator is dismissed whichever way the request ends.
     */
    private void requestNetwork(String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE) {
        showProgress();
        request = new GsonRequest<RequestResult>(Config.BASE_URL, new Response.Listener<RequestResult>() {
            @Override
            public void onResponse(RequestResult requestResult) {
                // Only code "1" counts as success and clears the input. Any other code leaves the
                // text in place so the user can resend, and shows the server's message.
                if (requestResult.code.equals("1")) {
                    if (cmd.equals("fadeback")) {//意见反馈
                        editText.setText("");
                        CustomToast.showToast(FeedbackActivity.this,requestResult.message,0);
                    }
                } else {
                    CustomToast.showToast(FeedbackActivity.this,requestResult.message,0);
                }
                dissProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                CustomToast.showToast(FeedbackActivity.this,"数据加载失败,请稍后再试",0);
                dissProgress();
            }
        }, DEFAULT_TYPE);
        // Action, command and parameters are attached before the request is queued; the
        // application-level queue then sends it with this activity passed along.
        request.addRequestMap(action, cmd, para);
        AppApplication.addRequest(request, this);
    }
}
