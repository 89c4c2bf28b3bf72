package com.tallavan.travel.my;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.ui.AboutActivity;
import com.tallavan.travel.ui.BsMoneyRecoryActivity;
import com.tallavan.travel.ui.CollectMoneyActivity;
import com.tallavan.travel.ui.ConfigureActivity;
import com.tallavan.travel.ui.FeedbackActivity;
import com.tallavan.travel.ui.MainActivity;
import com.tallavan.travel.util.Utils;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job J13, the 我 tab's screens: settings, feedback, about and update, balance, privileges. */
public class SettingsTest extends MyJobTest {

    @Test
    public void theVoicePushSwitchIsKept() {
        Utils.saveBooleanJson(AppApplication.getAppContext(), true, "PushYuYin");
        MainActivity main = myTab();
        main.findViewById(R.id.view_configure).performClick();
        ConfigureActivity configure = next(ConfigureActivity.class);
        CheckBox box = configure.findViewById(R.id.cb_push_status);
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(Utils.getBooleanJson(configure, "PushYuYin", true));
        assertFalse(((CheckBox) open(ConfigureActivity.class).findViewById(R.id.cb_push_status)).isChecked());
    }

    @Test
    public void feedbackIsSentAndEmptyTextRefused() {
        MainActivity main = myTab();
        main.findViewById(R.id.view_my_feedback).performClick();
        FeedbackActivity feedback = next(FeedbackActivity.class);
        EditText text = feedback.findViewById(R.id.et_feedback);
        text.setText("   ");
        feedback.findViewById(R.id.btnSend).performClick();
        waitForToast("内容不能为空");
        text.setText(" 希望增加签证线路 ");
        feedback.findViewById(R.id.btnSend).performClick();
        waitForToast("感谢您的反馈");
        assertEquals("", text.getText().toString());
        JsonObject sent = servers.backend.store.first("feedbacks", "userId", "7001");
        assertEquals("希望增加签证线路", sent.get("msg").getAsString());
    }

    @Test
    public void aboutOffersTheNewerVersionThenDownloadsAndInstallsIt() throws Exception {
        put("app", "travel.apk", 4096);
        JsonObject config = servers.backend.store.seed.getAsJsonObject("config");
        config.addProperty("androidVersion", "2");
        config.getAsJsonObject("common").addProperty("AppUrl", Config.UPLOAD_URL + "f?f=/app/travel.apk");
        MainActivity main = myTab();
        main.findViewById(R.id.view_my_about).performClick();
        AboutActivity about = next(AboutActivity.class);
        assertShows(about, "旅行分销 V1.0");
        about.findViewById(R.id.view_version).performClick();
        waitFor("the update offer", () -> shown(about, "最新版本：2") != null);
        tap(about, "立即更新");
        Intent install = started(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(4096, new File(install.getData().getPath()).length());
        assertTrue(install.getData().getPath().endsWith("dgwUpdate_2.apk"));
    }

    @Test
    public void noOfferForTheCurrentVersionAndAFailedDownloadIsReported() {
        JsonObject config = servers.backend.store.seed.getAsJsonObject("config");
        config.addProperty("androidVersion", "1");
        MainActivity main = myTab();
        main.findViewById(R.id.view_my_about).performClick();
        AboutActivity about = next(AboutActivity.class);
        about.findViewById(R.id.view_version).performClick();
        settle();
        assertNull(shown(about, "最新版本"));

        config.addProperty("androidVersion", "3");
        config.getAsJsonObject("common").addProperty("AppUrl", Config.UPLOAD_URL + "f?f=/app/none.apk");
        about.findViewById(R.id.view_version).performClick();
        waitFor("the update offer", () -> shown(about, "最新版本：3") != null);
        tap(about, "立即更新");
        waitForToast("连接超时");
    }

    @Test
    public void theBalanceShowsTheMoneyAndItsRecords() {
        user.addProperty("money", 3000);
        MainActivity main = myTab();
        main.findViewById(R.id.view_bsMoney).performClick();
        BsMoneyRecoryActivity balance = next(BsMoneyRecoryActivity.class);
        waitFor("the balance", () -> shown(balance, "¥ 30.00") != null);
        waitFor("the records", () -> shown(balance, "提现") != null);
        assertShows(balance, "-20.0");
        assertShows(balance, "+50.0");
        assertShows(balance, "邀请注册奖励");
    }

    @Test
    public void privilegesShowTheirExpiryOrCanBeBought() {
        MainActivity main = myTab();
        main.findViewById(R.id.giveMeMoney).performClick();
        CollectMoneyActivity privileges = next(CollectMoneyActivity.class);
        waitFor("the privileges", () -> shown(privileges, "[签证]类关键字") != null);
        assertShows(privileges, "有效期至:2025-10-01");
        assertShows(privileges, "续费");
        assertShows(privileges, "[酒店]类关键字");
        assertShows(privileges, "购买");
    }
}
