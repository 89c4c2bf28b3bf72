package com.tallavan.travel.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;

/**
 * Payment prompt. Without arguments it asks for the real-name certification fee
 * (AppApplication.verifyMoney, in cents). "确定" calls the listener, which closes the dialog.
 */
public class PayDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = PayDialog.class.getName();

    public interface OnPayListener {
        void onPay();
    }

    private OnPayListener onPayListener;

    public static PayDialog newInstance() {
        double yuan = Double.parseDouble(AppApplication.verifyMoney) / 100;
        return newInstance("实名认证", "认证费用：¥" + yuan + "／年\n(全平台仅需认证一次／年，认证将提高您的成交几率)");
    }

    public static PayDialog newInstance(String title, CharSequence message) {
        PayDialog dialog = new PayDialog();
        dialog.setArguments(ShowDialog.args(title, message, "取消", "确定"));
        return dialog;
    }

    public void setOnPayListener(OnPayListener onPayListener) {
        this.onPayListener = onPayListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return ShowDialog.bind(inflater.inflate(R.layout.wb_dialog, container), getArguments(), this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wb_right && onPayListener != null)
            onPayListener.onPay();
        else
            dismiss();
    }
}
