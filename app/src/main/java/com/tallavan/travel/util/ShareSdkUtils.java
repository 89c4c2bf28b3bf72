/*
 * Builds and shows a OnekeyShare dialog from the title, text, link, image and tag given to a
 * constructor. showShareTo uses the login user's stored picture, or the app icon when it cannot be
 * decoded, and saves the date when a share completes. showShare picks its image from the value of
 * imageUrl. showShareImage loads imageUrl with ImageLoader and opens the dialog only once the
 * bitmap arrives. Bitmaps are saved to files with UtilWriterFile.saveMyBitmap so the dialog can
 * take a path.
 */
package com.tallavan.travel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.onekeyshare.themes.classic.ShareContentListner;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.config.Config;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class ShareSdkUtils {

    private Context context;
    private String title;  // 标题
    private String content;
    private String imageUrl;
    private String url;
    /**
     * Stays -1 unless the six-argument constructor sets it; every show method passes it to
     * ShareContentListner.
     */
    private int tag=-1;

    /**
     * Leaves title, content and url null; showShareImage, which reads only imageUrl and context,
     * does not need them.
     */
    public ShareSdkUtils(Context context, String imageUrl) {
        this.context = context;
        this.imageUrl = imageUrl;
    }

    public ShareSdkUtils(Context context, String title, String content, String imageUrl, String url) {
        this.context = context;
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.url=url;
    }
    public ShareSdkUtils(Context context, String title, String content, String imageUrl, String url,int tag){
        this(context,title,content,imageUrl,url);
        this.tag=tag;
    }

    /**
     * position 0 opens WeChat Moments and 1 opens WeChat. Any other value leaves the platform
     * unset.
     */
    public void showShareTo(int position) {
        final OnekeyShare oks = new OnekeyShare();
        oks.setSilent(false);
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setText(content);
        // Overwrites imageUrl with the user's thumbnail URL; this method then uses the local file,
        // not the URL, but later calls on the same object see the new value.
        imageUrl = Config.URL + "fileserver/f?isThumb=1&width=100&height=100&f=/etour/user/" + AppApplication.getLoginUser().etour.getUserId() + "/1.jpg";
        FileInputStream fis = null;
        try {
            // Looks for user/<userId>/1.jpg under the app's root folder; if the file is missing,
            // fis stays null.
            fis = new FileInputStream(Utils.getRootFilePath() + "user/" + AppApplication.getLoginUser().etour.getUserId() + "/1.jpg");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // With a null or undecodable stream the bitmap is null, which picks the app icon below.
        Bitmap bitmap = BitmapFactory.decodeStream(fis);
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bitmap == null) {
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_app);
            // The bitmap is written to a file because the image is given to the dialog as a local
            // path.
            final String imgPath = UtilWriterFile.saveMyBitmap(bmp);
            oks.setImagePath(imgPath);
        } else {
            final String imgPath = UtilWriterFile.saveMyBitmap(bitmap);
            oks.setImagePath(imgPath);
        }
        oks.setUrl(url);
        oks.setComment(context.getResources().getString(R.string.share));
        // site是分享此内容的网站名称
        oks.setSite(context.getResources().getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://www.travelshare.example");
        oks.setVenueName(context.getResources().getString(R.string.app_name));
        oks.setVenueDescription("This is a beautiful place!");
        oks.setShareContentCustomizeCallback(new ShareContentListner(context, title, content, url,this.tag));

        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Only a completed share saves today's date, in yyyy-MM-dd form, under ShareTime;
                // errors and cancels change nothing.
                SharedPreferenceUtil.setRecordString("ShareTime", Utils.timeStyleByType("yyyy-MM-dd"));
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        switch (position) {
            case 0:// 微信朋友圈
                oks.setPlatform(WechatMoments.NAME);
                break;
            case 1:// 微信
                oks.setPlatform(Wechat.NAME);
                break;
            default:
                break;
        }
        oks.show(context);
    }

    public void showShare() {
        final OnekeyShare oks = new OnekeyShare();
        oks.setSilent(false);
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setText(content);
        // Three cases: a null or empty imageUrl uses the app icon as a local file, the exact value
        // "1" uses the contact icon and the user's thumbnail URL, and any other value is used as a
        // remote image URL.
        if (TextUtils.isEmpty(imageUrl)) {
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_app);
            final String imgPath = UtilWriterFile.saveMyBitmap(bmp);
            oks.setImagePath(imgPath);
        }else if(imageUrl.equals("1")) {
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_contact);
            final String imgPath = UtilWriterFile.saveMyBitmap(bmp);
            oks.setImagePath(imgPath);
            imageUrl = Config.URL + "fileserver/f?isThumb=1&width=100&height=100&f=/etour/user/" + AppApplication.getLoginUser().etour.getUserId() + "/1.jpg";
            // The thumbnail URL is also passed as the remote image URL. The imageUrl field also
            // keeps that URL.
            oks.setImageUrl(imageUrl);
        }
        else {
                oks.setImageUrl(imageUrl);
        }

        oks.setUrl(url);
        oks.setComment(context.getResources().getString(R.string.share));
        // site是分享此内容的网站名称
        oks.setSite(context.getResources().getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://www.travelshare.example");
        oks.setVenueName(context.getResources().getString(R.string.app_name));
        oks.setVenueDescription("This is a beautiful place!");
        oks.setShareContentCustomizeCallback(new ShareContentListner(context, title, content, url,this.tag));

        oks.show(context);
    }

    public void showShareImage() {
        final OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // The catch only covers errors thrown while the load is started, not errors inside the
        // callbacks.
        try {
            // Loading runs asynchronously, so this method returns before the dialog opens; if the
            // load fails or is cancelled, no dialog appears.
            ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    final String imgPath = UtilWriterFile.saveMyBitmap(bitmap);
                    oks.setImagePath(imgPath);
                    oks.show(context);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
