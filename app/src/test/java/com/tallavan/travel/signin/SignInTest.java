package com.tallavan.travel.signin;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.ui.MainActivity;
import com.tallavan.travel.ui.ShowActivity1;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job J2: signing in on ShowActivity1 with a phone number and WeChat. */
public class SignInTest extends SignInJobTest {

    /** The WeChat account the sign-in stand-in hands over; its avatar lies on the file server. */
    private void weChat(String unionId) throws Exception {
        File avatar = served("wx/" + unionId + ".jpg");
        avatar.getParentFile().mkdirs();
        Files.write(avatar.toPath(), "a WeChat avatar".getBytes(StandardCharsets.UTF_8));
        PlatformDb db = ShareSDK.getPlatform(Wechat.NAME).getDb();
        db.put("unionid", unionId);
        db.put("nickname", "微信用户");
        db.put("headimgurl", Config.URL + "fileserver/f?f=/wx/" + unionId + ".jpg");
    }

    private ShowActivity1 signInWith(ShowActivity1 show, String phone) {
        type(show, R.id.et_phone, phone);
        click(show, R.id.btn_login);
        return show;
    }

    @Test
    public void weChatSignInFromTheMyTab() throws Exception {
        weChat("wx-1");
        MainActivity main = startApp();
        click(main, R.id.rb_main_my);
        signInWith(next(ShowActivity1.class), "13900000001");
        started(MainActivity.class.getName());
        JsonObject user = saved("UserJSON").getAsJsonObject("etour");
        String userId = user.get("userId").getAsString();
        assertEquals("13900000001", user.get("userPhone").getAsString());
        JsonObject distributor = saved("DistributorJSON");
        assertEquals(Store.str(row("users", "userId", userId), "distributorId"), distributor.get("distributorId").getAsString());
        assertEquals("wx-1", distributor.get("unionId").getAsString());
        File head = served("etour/user/" + userId + "/1.jpg");
        waitFor("the avatar on the file server", head::isFile);
    }

    @Test
    public void aWrongPhoneOrACancelledWeChatSignsNobodyIn() {
        ShareSDK.getPlatform(Wechat.NAME).getDb().put("unionid", null);
        ShowActivity1 show = open(ShowActivity1.class);
        for (String phone : new String[]{"", "02012345678"}) {
            ShadowToast.reset();
            signInWith(show, phone);
            assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        }
        signInWith(show, "13900000002");
        waitForToast("已取消");
        assertTrue(show.findViewById(R.id.btn_login).isEnabled());
        assertNull(AppApplication.getLoginUser());
    }

    @Test
    public void aPhoneBoundToAnotherWeChatIsRefused() throws Exception {
        JsonObject other = new JsonObject();
        other.addProperty("userId", "103");
        other.addProperty("unionid", "wx-other");
        other.addProperty("userPhone", "13900000003");
        servers.backend.store.table("users").add(other);
        weChat("wx-3");
        signInWith(open(ShowActivity1.class), "13900000003");
        waitForToast("该手机号已绑定其他微信");
        waitForToast("未匹配到分销商");
        assertNull(AppApplication.getLoginUser());
        assertTrue(noneStarted(MainActivity.class));
    }

    @Test
    public void fromTheInsuranceScreenTheRunningMainActivityTakesTheSignIn() throws Exception {
        weChat("wx-4");
        MainActivity main = open(MainActivity.class);
        ShowActivity1 show = signInWith(open(ShowActivity1.class, new Intent(RuntimeEnvironment.getApplication(), ShowActivity1.class)
                .putExtra("InsuranceInfoActivity", "InsuranceInfoActivity")), "13900000004");
        waitFor("the sign-in screen to close", show::isFinishing);
        String distributorId = saved("DistributorJSON").get("distributorId").getAsString();
        waitFor("MainActivity to check the new distributor", () -> distributorId.equals(main.distributorId));
        File head = served("etour/user/" + saved("UserJSON").getAsJsonObject("etour").get("userId").getAsString() + "/1.jpg");
        waitFor("the avatar on the file server", head::isFile);
        assertTrue(noneStarted(MainActivity.class));
        // A failed avatar download, as DownloadUtils reports it, starts no second main screen.
        show.download(false);
        assertTrue(noneStarted(MainActivity.class));
    }
}
