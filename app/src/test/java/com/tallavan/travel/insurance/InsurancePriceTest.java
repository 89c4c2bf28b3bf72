package com.tallavan.travel.insurance;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.tallavan.travel.R;
import com.tallavan.travel.ui.InsuranceClauseActivity;
import com.tallavan.travel.ui.InsuranceInfoActivity;
import com.tallavan.travel.ui.InsureDeclareActivity;
import com.tallavan.travel.ui.PDFShowActivity;
import com.tallavan.travel.ui.SelectCountriesActivity;
import com.tallavan.travel.ui.ShowActivity1;
import com.tallavan.travel.ui.TravelPurposeActivity;
import com.tallavan.travel.util.SharedPreferenceUtil;
import com.tallavan.travel.view.ItemCommonView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job J5 price: plan, days, destinations and insured persons, priced by the backend from the plan's price data. */
public class InsurancePriceTest extends InsuranceJobTest {

    /** Chooses 护照 as a person's card type and types its number. */
    private static void passport(View row, String number) {
        row.findViewById(R.id.ll_idcard).performClick();
        ListView types = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        ((EditText) row.findViewById(R.id.et_idcard)).setText(number);
    }

    @Test
    public void planDaysAndPersonsArePricedByAgeAndDays() {
        signIn("31", "310");
        ActivityController<InsuranceInfoActivity> product = product("境外旅游保险");
        InsuranceInfoActivity screen = product.get();
        plan(product, "基础计划", "6-10天");
        assertEquals("¥50.00元", text(screen, R.id.tv_price));
        assertEquals("1份", text(screen, R.id.tv_num));
        idCard(screen, 0, "张三", ADULT);
        assertEquals("¥80.00元", text(screen, R.id.tv_price));
        screen.findViewById(R.id.bt_addMan).performClick();
        settle();
        View row = person(screen, 1);
        ((EditText) row.findViewById(R.id.et_name)).setText("李小明");
        assertEquals("lixiaoming", ((EditText) row.findViewById(R.id.et_EngName)).getText().toString());
        passport(row, "E12345678");
        ((EditText) row.findViewById(R.id.et_birthYear)).setText("2015");
        ((EditText) row.findViewById(R.id.et_birthMonth)).setText("06");
        ((EditText) row.findViewById(R.id.et_birthDay)).setText("15");
        settle();
        assertEquals("¥130.00元", text(screen, R.id.tv_price));
        assertEquals("2份", text(screen, R.id.tv_num));
        assertEquals("返佣:26.00元", text(screen, R.id.tv_fanyong));
    }

    @Test
    public void eachPassportRowKeepsItsOwnBirthdayInTheOrder() {
        signIn("31", "310");
        ActivityController<InsuranceInfoActivity> product = product("境外旅游保险");
        InsuranceInfoActivity screen = product.get();
        plan(product, "基础计划", "6-10天");
        View first = person(screen, 0);
        ((EditText) first.findViewById(R.id.et_name)).setText("张三");
        passport(first, "E11111111");
        ((EditText) first.findViewById(R.id.et_birthYear)).setText("1980");
        ((EditText) first.findViewById(R.id.et_birthMonth)).setText("05");
        screen.findViewById(R.id.bt_addMan).performClick();
        tap(dialog("出生日期有误"), "确定");
        View second = person(screen, 1);
        ((EditText) second.findViewById(R.id.et_name)).setText("李小明");
        passport(second, "E12345678");
        ((EditText) second.findViewById(R.id.et_birthYear)).setText("2015");
        ((EditText) second.findViewById(R.id.et_birthMonth)).setText("06");
        ((EditText) second.findViewById(R.id.et_birthDay)).setText("15");
        tap(dialog("出生日期有误"), "确定");
        ((EditText) person(screen, 0).findViewById(R.id.et_birthDay)).setText("20");
        settle();
        type(screen, R.id.insuranceEmail, "zhang@example.cn");
        type(screen, R.id.receptionPhone, "13900000000");
        tap(countries(screen, "日本").getWindow().getDecorView(), "确定");
        product.pause().resume();
        screen.findViewById(R.id.bt_goto).performClick();
        waitFor("the order", () -> servers.backend.store.table("policies").size() > 0);
        JsonArray buyers = servers.backend.store.table("policies").get(0).getAsJsonArray("buyer");
        assertEquals("1980-05-20", buyers.get(0).getAsJsonObject().get("birthday").getAsString());
    }

    @Test
    public void visitorIsPricedThroughTheActionCallsAndSignsInToOrder() {
        ActivityController<InsuranceInfoActivity> product = product("境外旅游保险");
        InsuranceInfoActivity screen = product.get();
        plan(product, "基础计划", "1-5天");
        idCard(screen, 0, "张三", CHILD);
        assertEquals("¥30.00元", text(screen, R.id.tv_price));
        SelectCountriesActivity list = countries(screen, "日本", "韩国");
        tap(list.getWindow().getDecorView(), "确定");
        product.pause().resume();
        assertEquals("日本,韩国", ((ItemCommonView) screen.findViewById(R.id.purposeCountry)).getValue());
        screen.findViewById(R.id.bt_goto).performClick();
        assertEquals("InsuranceInfoActivity", started(ShowActivity1.class).getStringExtra("InsuranceInfoActivity"));
    }

    @Test
    public void destinationChecks() {
        signIn("31", "310");
        ActivityController<InsuranceInfoActivity> product = product("境外旅游保险");
        InsuranceInfoActivity screen = product.get();
        screen.findViewById(R.id.purposeCountry).performClick();
        toast("请先选择保险计划");
        plan(product, "基础计划", "1-5天");
        SelectCountriesActivity list = countries(screen, "日本", "韩国", "泰国", "新加坡", "美国", "澳大利亚");
        toast("最多只能选5个目的国家");
        tap(list.getWindow().getDecorView(), "日本 ×");
        tap(list.getWindow().getDecorView(), "确定");
        product.pause().resume();
        assertEquals("韩国,泰国,新加坡,美国", ((ItemCommonView) screen.findViewById(R.id.purposeCountry)).getValue());
        plan(product, "申根计划(签证适用)", "1-7天");
        list = countries(screen, "法国");
        assertTrue(list.isFinishing());
        product.pause().resume();
        assertEquals("法国", ((ItemCommonView) screen.findViewById(R.id.purposeCountry)).getValue());
    }

    @Test
    public void personChecks() {
        signIn("31", "310");
        ActivityController<InsuranceInfoActivity> product = product("国内旅游保险");
        InsuranceInfoActivity screen = product.get();
        plan(product, "标准计划", "1-3天");
        screen.findViewById(R.id.bt_addMan).performClick();
        toast("请先填完！");
        idCard(screen, 0, "王老", "110101193001011236");
        dialog("被保人年龄须在0-70周岁之间");
    }

    @Test
    public void purposeTermsReminderAndLeaving() {
        InsuranceInfoActivity screen = product("境外旅游保险").get();
        screen.findViewById(R.id.travelPurpose).performClick();
        TravelPurposeActivity purpose = open(TravelPurposeActivity.class, started(TravelPurposeActivity.class));
        tap(purpose.getWindow().getDecorView(), "商务");
        assertEquals(2, SharedPreferenceUtil.getRecordInteger("travelPurpose-2", 0));
        screen.findViewById(R.id.toubaoxuzhi).performClick();
        InsureDeclareActivity declare = open(InsureDeclareActivity.class, started(InsureDeclareActivity.class));
        assertEquals("被保人须为0至80周岁，出发前投保。", text(declare, R.id.insureDeclare).trim());
        screen.findViewById(R.id.baoxianxuzhi).performClick();
        View clauses = open(InsuranceClauseActivity.class, started(InsuranceClauseActivity.class)).getWindow().getDecorView();
        waitFor("the clauses", () -> find(clauses, "附加救援条款") != null);
        tap(clauses, "境外旅游保险条款");
        assertTrue(open(PDFShowActivity.class, started(PDFShowActivity.class)).getIntent().getStringExtra("text").endsWith("/clause/101.pdf"));
        screen.findViewById(R.id.tv_click).performClick();
        dialog("温馨提示");
        screen.findViewById(R.id.titleback).performClick();
        tap(dialog("是否取消编辑退出此页面!"), "确定");
        assertTrue(screen.isFinishing());
    }
}
