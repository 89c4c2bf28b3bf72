package com.tallavan.travel.signin;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.bean.Distributor;
import com.tallavan.travel.choosephoto.util.Bimp;
import com.tallavan.travel.ui.MainActivity;
import com.tallavan.travel.ui.RegisterDistributorActivity;
import com.tallavan.travel.ui.SelectCityActivity;
import com.tallavan.travel.widget.dialog.ShowDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job J4, first half: the audit state decides whether the distributor must register, and registering. */
public class RegisterDistributorTest extends SignInJobTest {

    /** User 301 signed in with WeChat; its distributor D301 in that audit state. */
    private JsonObject distributor(String auditStatus) {
        signIn("301", "D301");
        JsonObject distributor = row("distributors", "distributorId", "D301");
        distributor.addProperty("auditStatus", auditStatus);
        return distributor;
    }

    /** Picks a place on SelectCityActivity, opened from the registration screen, and hands it back. */
    private void chooseArea(RegisterDistributorActivity register, String... names) {
        click(register, R.id.view_register_select);
        Intent request = started(SelectCityActivity.class.getName());
        SelectCityActivity city = open(SelectCityActivity.class, request);
        tap(city.getWindow().getDecorView(), names[0]);
        if (names.length > 1) {
            tap(popup(), names[1]);
        }
        assertTrue(city.isFinishing());
        answer(register, request, shadowOf(city).getResultIntent());
    }

    private static String text(RegisterDistributorActivity register, int id) {
        return ((TextView) register.findViewById(id)).getText().toString();
    }

    @Test
    public void registeringFromTheMyTab() throws Exception {
        distributor("");
        MainActivity main = startApp();
        click(main, R.id.rb_main_my);
        RegisterDistributorActivity register = next(RegisterDistributorActivity.class);
        type(register, R.id.et_register_name, "张三");
        type(register, R.id.et_register_mobile, "13900000301");
        type(register, R.id.et_register_travel, "快乐旅行社");
        chooseArea(register, "广东省", "深圳市");
        assertEquals("广东省 深圳市", text(register, R.id.tv_register_city));
        ((GridView) register.findViewById(R.id.mgv_upload)).performItemClick(null, 0, 0);
        Intent pick = started("com.tallavan.travel.photopicker.PhotoPickerActivity");
        answer(register, pick, new Intent().putStringArrayListExtra("SELECTED_PHOTOS",
                new ArrayList<>(Collections.singletonList(picture("licence.jpg")))));
        click(register, R.id.btn_save);
        waitFor("the screen to close after the upload", register::isFinishing);
        waitForToast("提交成功，请等待审核");
        JsonObject saved = row("distributors", "distributorId", "D301");
        assertEquals("0", Store.str(saved, "auditStatus"));
        assertEquals("440300", Store.str(saved, "areaId"));
        assertEquals("快乐旅行社", Store.str(saved, "belongCompany"));
        assertEquals("0", saved("DistributorJSON").get("auditStatus").getAsString());
        assertEquals(1, served("etour/wx/word/D301").list().length);
    }

    @Test
    public void registrationAsksForEachFieldAndTheLocalAgencyType() {
        Distributor distributor = GSON.fromJson(distributor(""), Distributor.class);
        RegisterDistributorActivity register = open(RegisterDistributorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterDistributorActivity.class).putExtra("distributor", distributor));
        int[] fields = {R.id.et_register_name, R.id.et_register_mobile, R.id.et_register_travel};
        String[] asks = {"请输入您的姓名", "请输入您的电话", "请输入旅行社名称", "请选择省市"};
        for (int i = 0; i < asks.length; i++) {
            click(register, R.id.btn_save);
            waitForToast(asks[i]);
            if (i < fields.length) {
                type(register, fields[i], "资料" + i);
            }
        }
        chooseArea(register, "北京市");
        assertEquals("北京市", text(register, R.id.tv_register_city));
        click(register, R.id.rb_apply);
        click(register, R.id.btn_save);
        waitForToast("请选择地接类型");
        tap(popup(), "出境游");
        assertEquals("出境游  地接", ((RadioButton) register.findViewById(R.id.rb_apply)).getText().toString());
        click(register, R.id.btn_save);
        waitFor("the screen to close", register::isFinishing);
        JsonObject saved = row("distributors", "distributorId", "D301");
        assertEquals("1", Store.str(saved, "isApply"));
        assertEquals("出境游", Store.str(saved, "typeName"));
        assertEquals("110000", Store.str(saved, "areaId"));
    }

    @Test
    public void aRejectedDistributorSeesTheReasonAndItsEarlierDetails() throws Exception {
        JsonObject rejected = distributor("-1");
        rejected.addProperty("auditReason", "营业执照不清晰");
        rejected.addProperty("isApply", "0");
        rejected.add("province", row("areas", "areaId", "440000"));
        rejected.add("area", row("areas", "areaId", "440300"));
        File licence = served("etour/wx/word/D301/1.jpg");
        licence.getParentFile().mkdirs();
        Files.write(licence.toPath(), new byte[]{1, 2, 3});
        MainActivity main = startApp();
        click(main, R.id.rb_main_my);
        waitForToast("营业执照不清晰");
        RegisterDistributorActivity register = next(RegisterDistributorActivity.class);
        assertEquals("营业执照不清晰", text(register, R.id.tv_refuse_result));
        click(register, R.id.btn_check_again);
        assertEquals("旅行社D301", ((EditText) register.findViewById(R.id.et_register_name)).getText().toString());
        assertEquals("广东省 深圳市", text(register, R.id.tv_register_city));
        waitFor("the licence sent before", () -> !Bimp.tempSelectBitmap.isEmpty());
        assertTrue(Bimp.tempSelectBitmap.get(0).getImagePath().endsWith("etour/wx/word/D301/1.jpg"));
    }

    @Test
    public void aDisabledDistributorIsKeptOnTheFirstTab() {
        distributor("-2");
        MainActivity main = startApp();
        click(main, R.id.rb_main_my);
        waitFor("the alert", () -> main.getFragmentManager().findFragmentByTag(ShowDialog.TAG) != null);
        assertTrue(AppApplication.getDistributor().isUnUse());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_main_travel)).isChecked());
        assertTrue(noneStarted(RegisterDistributorActivity.class));
    }
}
