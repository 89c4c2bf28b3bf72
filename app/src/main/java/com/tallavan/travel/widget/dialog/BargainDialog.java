/*
 * Offers two ways to bargain over a product: a message button that hands off to an
 * OnBargainMsgListener, and a phone button that dials the distributor's stored number. Every tap
 * first closes the dialog, then acts. The window is resized in onResume to fit the screen, and the
 * remaining setters only store values on the instance.
 */
package com.tallavan.travel.widget.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.util.CustomToast;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.view.BargainMsgView;

public class BargainDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = BargainDialog.class.getName();

    /**
     * 产品编号
     */
    private String productNo;
    private BargainMsgView.OnSendListener onSendListener;
    private OnBargainMsgListener onBargainMsgListener;

    public static BargainDialog newInstance() {
        return new BargainDialog();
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
        View view = inflater.inflate(R.layout.dialog_bargain, container);
        view.findViewById(R.id.bargin_message).setOnClickListener(this);
        view.findViewById(R.id.bargin_phone).setOnClickListener(this);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Width is screen width less 100 and height a third of screen height; multiplying before
        // dividing keeps integer math from collapsing to zero, e.g. a 1080×1920 screen gives
        // 980×640. This is done in onResume because the dialog window must exist before it can be
        // sized.
        getDialog().getWindow().setLayout(Utils.getScreenWidth(getActivity())-100, Utils.getScreenHeight(getActivity()) * 100 / 300);
    }

    @Override
    public void onClick(View v) {
        // Closes the dialog before either action, so it never stays open after a tap, whichever
        // branch runs.
        dismiss();
        switch (v.getId()) {
            case R.id.bargin_message:
                if (onBargainMsgListener != null)
                    onBargainMsgListener.bargin();
                break;
            case R.id.bargin_phone:
                String phone = AppApplication.getDistributor().getTelePhone();
                // TextUtils.isEmpty treats both null and an empty number as missing, which shows a
                // toast saying the shop manager left no contact details instead of dialing.
                if (!TextUtils.isEmpty(phone)) {
                    Utils.callPhone(getActivity(), phone);
                } else {
                    CustomToast.showToast(getActivity(), "店长未留下联系方式", Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public void setOnSendListener(BargainMsgView.OnSendListener onSendListener) {
        this.onSendListener = onSendListener;
    }

    public void setOnBargainMsgListener(OnBargainMsgListener onBargainMsgListener) {
        this.onBargainMsgListener = onBargainMsgListener;
    }

    public interface OnBargainMsgListener {
        void bargin();
    }

}
