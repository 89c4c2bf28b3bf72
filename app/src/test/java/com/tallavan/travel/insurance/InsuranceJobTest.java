package com.tallavan.travel.insurance;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.JobTest;
import com.tallavan.travel.R;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.paywx.WXPayUtil;
import com.tallavan.travel.ui.InsuranceInfoActivity;
import com.tallavan.travel.ui.InsuranceTypeActivity;
import com.tallavan.travel.ui.InsuredDayActivity;
import com.tallavan.travel.ui.MainActivity;
import com.tallavan.travel.ui.SelectCountriesActivity;
import com.tallavan.travel.widget.dialog.InsuranceInfoDialog;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the insurance tests: the user's taps and typing on the insurance screens, on a tall screen. */
@org.robolectric.annotation.Config(qualifiers = "h1200dp")
abstract class InsuranceJobTest extends JobTest {

    /** An ID card number of someone born on 1990-01-01, and one of a child born on 2015-06-15. */
    static final String ADULT = "110101199001011237", CHILD = "11010120150615123X";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Before
    public void resetInsuranceState() {
        Config.INSURANCE_AUDIT = 0;
        AppApplication.isClose = false;
        InsuranceInfoActivity.caseCode = null;
        InsuranceInfoActivity.cName = "";
        InsuranceInfoActivity.cardCode = "";
        WXPayUtil.WXPayMark = "";
        WXAPIFactory.setPays(false);
    }

    /** Runs the looper past the screens' delayed reloads, then until the app's requests are answered. */
    void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitForRequests();
    }

    /** The shown text view whose text is text, or null. */
    static TextView find(View view, String text) {
        return find(view, text, true);
    }

    /** Taps the shown text: the nearest view around it that takes taps. */
    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("no " + text, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types into the edit field of an item row (e-mail, phone) of the product screen. */
    static void type(android.app.Activity activity, int item, String text) {
        ((EditText) activity.findViewById(item).findViewById(R.id.et_value)).setText(text);
    }

    /** The app's main screen with the insurance tab loaded. */
    MainActivity main() {
        MainActivity main = open(MainActivity.class);
        waitFor("the products", () -> find(main.getWindow().getDecorView(), "境外旅游保险") != null);
        settle();
        return main;
    }

    /** The product screen opened by tapping the product on the main screen. */
    ActivityController<InsuranceInfoActivity> product(String title) {
        tap(main().getWindow().getDecorView(), title);
        return Robolectric.buildActivity(InsuranceInfoActivity.class, started(InsuranceInfoActivity.class)).setup();
    }

    /** Chooses plan and days as the user does (plan list, plan dialog, days list) and comes back to the product. */
    void plan(ActivityController<InsuranceInfoActivity> product, String plan, String days) {
        product.get().findViewById(R.id.insuranceType).performClick();
        InsuranceTypeActivity plans = open(InsuranceTypeActivity.class, started(InsuranceTypeActivity.class));
        waitFor("the plans", () -> find(plans.getWindow().getDecorView(), plan) != null);
        tap(plans.getWindow().getDecorView(), plan);
        DialogFragment[] dialog = new DialogFragment[1];
        waitFor("the plan dialog", () -> (dialog[0] = (DialogFragment) plans.getSupportFragmentManager()
                .findFragmentByTag(InsuranceInfoDialog.TAG)) != null && dialog[0].getDialog() != null);
        tap(dialog[0].getDialog().getWindow().getDecorView(), "选择天数");
        InsuredDayActivity day = open(InsuredDayActivity.class, started(InsuredDayActivity.class));
        waitFor("the days", () -> find(day.getWindow().getDecorView(), days) != null);
        tap(day.getWindow().getDecorView(), days);
        product.pause().resume();
        settle();
    }

    /** The row of the n-th insured person (from 0) on the product screen. */
    View person(InsuranceInfoActivity product, int n) {
        RecyclerView rows = (RecyclerView) product.findViewById(R.id.addInsuranceMan);
        waitFor("person row " + n, () -> rows.getChildCount() > n);
        return rows.getChildAt(n);
    }

    /** Opens the destination list from the product screen and taps the countries. */
    SelectCountriesActivity countries(InsuranceInfoActivity product, String... names) {
        product.findViewById(R.id.purposeCountry).performClick();
        SelectCountriesActivity list = open(SelectCountriesActivity.class, started(SelectCountriesActivity.class));
        View root = list.getWindow().getDecorView();
        waitFor("the countries", () -> find(root, names[0]) != null);
        for (String name : names) {
            tap(root, name);
        }
        return list;
    }

    void toast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The dialog shown last, once it shows text. */
    View dialog(String text) {
        View[] root = new View[1];
        waitFor("dialog " + text, () -> ShadowDialog.getLatestDialog() != null
                && find(root[0] = ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        return root[0];
    }

    /**
     * A policy the backend keeps for the user: product 101, plan 1011, one insured adult; it begins
     * in the given days and was ordered the given hours ago.
     */
    JsonObject policy(String userId, String status, String insureNum, int beginsInDays, int orderedHoursAgo) {
        JsonObject row = GSON.fromJson("{insuranceId:'101',isType:'2',productName:'境外旅游保险',planId:'1011',planName:'基础计划',"
                + "isDateInfo:'1-5',payAmount:'5000',backAmount:'1000',email:'a@b.cn',telephone:'13900000000',destination:'日本',"
                + "buyer:[{name:'张三',cardCode:'" + ADULT + "',cardType:'1',eName:'zhangsan'}]}", JsonObject.class);
        String id = servers.backend.store.newId();
        row.addProperty("orderId", id);
        row.addProperty("orderNo", "IS" + id);
        row.addProperty("userId", userId);
        row.addProperty("isOrderStatus", status);
        row.addProperty("insureNum", insureNum);
        LocalDateTime now = LocalDateTime.now();
        row.addProperty("beginTime", now.toLocalDate().plusDays(beginsInDays) + " 00:00:00");
        row.addProperty("endTime", now.toLocalDate().plusDays(beginsInDays + 5) + " 00:00:00");
        row.addProperty("createTime", now.minusHours(orderedHoursAgo).format(TIME));
        servers.backend.store.table("policies").add(row);
        return row;
    }

    /** Fills an ID card holder's row: name, then number. */
    void idCard(InsuranceInfoActivity product, int n, String name, String number) {
        View row = person(product, n);
        ((EditText) row.findViewById(R.id.et_name)).setText(name);
        ((EditText) row.findViewById(R.id.et_idcard)).setText(number);
        settle();
    }
}
