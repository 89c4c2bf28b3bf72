// Stand-in for the OnekeyShare content hook the app hands in: puts the app's title, text and link
// into the content shared on the chosen platform.
package cn.sharesdk.onekeyshare.themes.classic;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

public class ShareContentListner implements ShareContentCustomizeCallback {
    private final String title;
    private final String content;
    private final String url;

    public ShareContentListner(Context context, String title, String content, String url, int tag) {
        this.title = title;
        this.content = content;
        this.url = url;
    }

    @Override
    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
        paramsToShare.put("title", title);
        paramsToShare.put("text", content);
        if (!TextUtils.isEmpty(url)) {
            paramsToShare.put("url", url);
        }
    }
}
