package com.tallavan.travel.widget.dialog;

/**
 * Share-for-reward choice: the listener is told 0 for a WeChat friend and 1 for WeChat Moments.
 */
public class ShareMoneyDialog extends ShowDialog {
    public static final String TAG = ShareMoneyDialog.class.getName();

    public interface OnShareMoneyListener {
        void onShareMoney(int position);
    }

    private OnShareMoneyListener listener;

    public static ShareMoneyDialog newInstance() {
        return with(new ShareMoneyDialog(), "分享有赏", "邀请同行注册，对方成功注册后您可获得奖励。", "微信好友", "朋友圈");
    }

    public void setListener(OnShareMoneyListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onButton(int position) {
        dismiss();
        if (listener != null)
            listener.onShareMoney(position);
    }
}
