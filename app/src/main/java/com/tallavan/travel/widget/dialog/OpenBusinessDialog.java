/*
 * A form dialog that collects a city, a name and a mobile number, plus optional WeChat and QQ, and
 * posts them to Config.BASE_URL with action "OpenDoor" and cmd "save". The static
 * AppApplication.isOpen flag decides which of two panels is visible and what the submit button
 * does. A tap on submit passes through checkInput, submit builds the parameter map, and
 * requestNetwork queues the request tagged with this fragment. A reply with code "1" runs success,
 * which sets the flag, swaps the panels and relabels the button, so the next tap just closes the
 * dialog.
 */
package com.tallavan.travel.widget.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.util.ToastMsg;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class OpenBusinessDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = OpenBusinessDialog.class.getName();
    private Type DEFAULT_TYPE;
    private EditText etPlace, etName, etMobile, etWechat, etQQ;
    private Button btnSubmit;
    private TextView tvTips;
    /**
     * Starts as "0", the same value the radio listener writes when rb_know is checked; any other
     * checked button writes "1". It is sent as isKnowTravel.
     */
    private String isKnow = "0";
    private Map<String, String> para = new HashMap<>();
    private GsonRequest request;
    /**
     * Labels used in the missing-field toast, matched by index to the arguments of checkInput.
     * Their order must stay city, name, mobile, which is the order onClick passes the fields.
     */
    private String[] toast = {"所在城市", "姓名", "手机"};
    private View viewSubmit, viewUnSubmit;
    private TextView tvCity, tvName, tvMobile;

    public static OpenBusinessDialog newInstance() {
        OpenBusinessDialog informationDialog = new OpenBusinessDialog();
        return informationDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_open_business, container);

        viewSubmit = view.findViewById(R.id.view_submit);
        viewUnSubmit = view.findViewById(R.id.view_unsubmit);
        // The two panels are shown exclusively, based on isOpen as it stands when the view is
        // created.
        viewUnSubmit.setVisibility(AppApplication.isOpen ? View.GONE : View.VISIBLE);
        viewSubmit.setVisibility(AppApplication.isOpen ? View.VISIBLE : View.GONE);

        tvCity = ((TextView) view.findViewById(R.id.tv_open_city));
        tvName = ((TextView) view.findViewById(R.id.tv_open_name));
        tvMobile = ((TextView) view.findViewById(R.id.tv_open_mobile));

        etPlace = (EditText) view.findViewById(R.id.et_city);
        etName = (EditText) view.findViewById(R.id.et_name);
        etMobile = (EditText) view.findViewById(R.id.et_mobile);
        etWechat = (EditText) view.findViewById(R.id.et_wechat);
        etQQ = (EditText) view.findViewById(R.id.et_qq);

        btnSubmit = (Button) view.findViewById(R.id.btn_submit);
        tvTips = (TextView) view.findViewById(R.id.tv_tips);
        // Must run after the three label fields above are assigned, since it rewrites their text.
        initView();

        initButton();
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        ((RadioGroup) view.findViewById(R.id.rg_know)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                isKnow = checkedId == R.id.rb_know ? "0" : "1";
            }
        });
        return view;
    }

    /**
     * Colors the first character of each of the three labels red. One builder and one span are
     * reused, and clear() between labels ensures each label gets only its own text. setSpan over 0
     * to 1 needs each label to have at least one character.
     */
    private void initView() {
        SpannableStringBuilder b = new SpannableStringBuilder();//用于多种样式的组合，颜色，大小等
        b.append(tvCity.getText().toString());
        ForegroundColorSpan red = new ForegroundColorSpan(Color.RED);
        b.setSpan(red, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCity.setText(b);
        b.clear();
        b.append(tvName.getText().toString());
        b.setSpan(red, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvName.setText(b);
        b.clear();
        b.append(tvMobile.getText().toString());
        b.setSpan(red, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMobile.setText(b);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Once the form has been sent, the submit button just closes the dialog.
                if (AppApplication.isOpen) {
                    dismiss();
                    break;
                }
                String place = etPlace.getText().toString().trim();
                String name = etName.getText().toString().trim();
                String mobile = etMobile.getText().toString().trim();

                String wechat = etWechat.getText().toString().trim();
                String q_q = etQQ.getText().toString().trim();

                // Only the three required fields are validated; WeChat and QQ may be blank.
                if (checkInput(place, name, mobile)) {
                    submit(place, name, mobile, q_q, wechat);
                }
                break;
            case R.id.iv_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * The map is cleared first so optional keys from an earlier attempt don't linger; qq and
     * wechat are added only when non-empty after trimming.
     */
    private void submit(String place, String name, String mobile, String q_q, String wechat) {
        DEFAULT_TYPE = new TypeToken<RequestResult>() {
        }.getType();
        para.clear();
        para.put("isKnowTravel", isKnow);
        para.put("name", name);
        para.put("phone", mobile);
        para.put("city", place);
        if (!TextUtils.isEmpty(q_q))
            para.put("qq", q_q);
        if (!TextUtils.isEmpty(wechat))
            para.put("wechat", wechat);
        requestNetwork("OpenDoor", "save", para, DEFAULT_TYPE);
    }

    /**
     * Reports only the first empty field. For example, with place "Paris", name "" and mobile
     * "123", index 1 maps to toast[1], a toast asks for that label, and the result is false. The
     * values were trimmed by the caller, so whitespace-only input counts as empty.
     */
    private boolean checkInput(String... s) {
        String temp = "";
        for (int i = 0; i < s.length; i++) {
            if (TextUtils.isEmpty(s[i])) {
                temp = toast[i];
                break;
            }
        }
        if (!TextUtils.isEmpty(temp)) {
            showToast("请输入" + temp);
            return false;
        }
        return true;
    }

    private void requestNetwork(String action, String cmd, Map<String, String> para, Type type) {
        request = new GsonRequest<>(Config.BASE_URL,
                new Response.Listener<RequestResult>() {
                    @Override
                    public void onResponse(RequestResult res) {
                        // The server's message is shown for every reply; the form switches to its
                        // sent state only when code is "1".
                        showToast(res.message);
                        if (res.code.equals("1")) {
                            success();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or parse failures leave the form as it was, so the user can
                        // submit again.
                        error.printStackTrace();
                        showToast("数据加载失败,请稍后再试");
                    }
                }, type);
        request.addRequestMap(action, cmd, para);
        AppApplication.addRequest(request, this);
    }

    private void success() {
        // Setting the shared static flag means dialogs created later open straight into the sent
        // panel.
        AppApplication.isOpen = true;
        viewSubmit.setVisibility(View.VISIBLE);
        viewUnSubmit.setVisibility(View.GONE);
        initButton();
    }

    private void initButton() {
        // Relabels the button to "OK" and hides the tips once the form has been sent, so the
        // button's role matches the isOpen branch in onClick.
        btnSubmit.setText(AppApplication.isOpen ? "OK" : "提交");
        tvTips.setVisibility(AppApplication.isOpen ? View.GONE : View.VISIBLE);
    }

    private void showToast(String message) {
        ToastMsg.showToastMsg(getActivity(), message, Gravity.CENTER);
    }
}
