package com.tallavan.travel.widget.dialog;

import android.app.Activity;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.util.ShareSdkUtils;

/**
 * Shown when a moment could not be posted: invites the user to share the invite page to WeChat
 * (left: a friend, right: Moments) and shares it itself.
 */
public class ShareDialog extends ShowDialog {
    public static final String TAG = ShareDialog.class.getName();

    public static ShareDialog newInstance() {
        return with(new ShareDialog(), "发布未成功", "分享邀请页到微信后再发布动态吧。", "微信好友", "朋友圈");
    }

    @Override
    protected void onButton(int position) {
        Activity activity = getActivity();
        dismiss();
        String url = "https://api.travel.example/userShare/invite.jsp?userId=" + AppApplication.getLoginUser().etour.getUserId();
        new ShareSdkUtils(activity, AppApplication.getDistributor().getDistributorName() + activity.getString(R.string.share_price_title),
                activity.getString(R.string.share_price_content), "1", url).showShareTo(position == 0 ? 1 : 0);
    }
}
