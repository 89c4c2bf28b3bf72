// Stand-in for ShareSDK's OnekeyShare (sharing to WeChat, which does not run here): collects the
// content, lets the customize callback adjust it for the platform and reports the share complete.
// With no platform set it lists the two WeChat platforms; backing out of the list cancels.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {
    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platform;
    private ShareContentCustomizeCallback customizeCallback;
    private PlatformActionListener callback;

    // Look and behaviour of the share page, which this stand-in does not draw.
    public void setSilent(boolean silent) {
    }

    public void setTheme(OnekeyShareTheme theme) {
    }

    public void setDialogMode() {
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImagePath(String imagePath) {
        params.put("imagePath", imagePath);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setVenueName(String venueName) {
        params.put("venueName", venueName);
    }

    public void setVenueDescription(String venueDescription) {
        params.put("venueDescription", venueDescription);
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customizeCallback) {
        this.customizeCallback = customizeCallback;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        if (platform != null) {
            share(ShareSDK.getPlatform(platform));
            return;
        }
        final String[] names = {Wechat.NAME, WechatMoments.NAME};
        new AlertDialog.Builder(context)
                .setItems(new String[]{"微信好友", "微信朋友圈"},
                        (dialog, which) -> share(ShareSDK.getPlatform(names[which])))
                .setOnCancelListener(dialog -> {
                    if (callback != null) {
                        callback.onCancel(null, Platform.ACTION_SHARE);
                    }
                })
                .show();
    }

    private void share(Platform to) {
        if (customizeCallback != null) {
            customizeCallback.onShare(to, params);
        }
        if (callback != null) {
            callback.onComplete(to, Platform.ACTION_SHARE, new HashMap<>(params));
        }
    }
}
