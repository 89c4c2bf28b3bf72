/*
 * Message form in which a user leaves a name and phone number for a product: the send button
 * validates both fields and hands them to an OnSendListener, and setTvProductNo fills the product
 * label from a string resource.
 */
package com.tallavan.travel.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallavan.travel.R;

/**
 * 留言
 */
public class BargainMsgView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private TextView tvProductNo;
    private EditText etName;
    private EditText etPhone;

    public BargainMsgView(Context context) {
        this(context, null);
    }

    public BargainMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.dialog_bargain_message, this);
        initView();
    }

    private void initView() {
        tvProductNo = (TextView) findViewById(R.id.tv_bargin_productNo);
        etName = (EditText) findViewById(R.id.et_your_name);
        etPhone = (EditText) findViewById(R.id.et_your_phone);
        findViewById(R.id.tv_bargin_sendMsg).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bargin_sendMsg:
                // Without a listener a click does nothing, not even validation.
                if(onSendListener!=null){
                    // Appending "" turns the Editable into a String; trimming makes
                    // whitespace-only input count as empty.
                    String name=(etName.getText()+"").trim();
                    String phone=(etPhone.getText()+"").trim();
                    if(checkInput(name,phone)){
                        onSendListener.send(name,phone);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks the name first, so only the first missing field is reported in a toast; returns true
     * when both are non-empty, without checking the phone's format.
     */
    private boolean checkInput(String name, String phone) {
        String msg="";
        if(TextUtils.isEmpty(name)){
            msg="请输入您的姓名";
        }else if(TextUtils.isEmpty(phone)){
            msg="请输入联系方式";
        }
        if(TextUtils.isEmpty(msg)){
            return true;
        }
        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
        return false;
    }

    private OnSendListener onSendListener;
    public void setOnSendListener(OnSendListener onSendListener){
        this.onSendListener=onSendListener;
    }
    public interface OnSendListener{
        void send(String name,String phone);
    }

    public void setTvProductNo(String text) {
        // The bargain_product_number resource is used as a format pattern with text as its
        // argument.
        tvProductNo.setText(String.format(context.getResources().getString(R.string.bargain_product_number),text));
    }
}
