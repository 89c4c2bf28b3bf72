package com.tallavan.travel.insurance;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.ui.InsuranceInfoActivity;
import com.tallavan.travel.ui.MyPolicyActivity;
import com.tallavan.travel.ui.ObtainInvoiceActivity;
import com.tallavan.travel.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job J6: the order's checks, the order, WeChat pay and the policies after it. */
public class InsuranceOrderTest extends InsuranceJobTest {

    /** The product screen, signed in, with plan, days and one insured adult priced. */
    private ActivityController<InsuranceInfoActivity> priced() {
        signIn("31", "310");
        ActivityController<InsuranceInfoActivity> product = product("境外旅游保险");
        plan(product, "基础计划", "1-5天");
        idCard(product.get(), 0, "张三", ADULT);
        return product;
    }

    private void destination(ActivityController<InsuranceInfoActivity> product) {
        tap(countries(product.get(), "日本").getWindow().getDecorView(), "确定");
        product.pause().resume();
    }

    @Test
    public void paidOrderOpensMyPolicies() {
        ActivityController<InsuranceInfoActivity> product = priced();
        InsuranceInfoActivity screen = product.get();
        screen.findViewById(R.id.outDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate start = LocalDate.now().plusDays(10);
        date.updateDate(start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        type(screen, R.id.insuranceEmail, "zhang@example.cn");
        type(screen, R.id.receptionPhone, "13900000000");
        destination(product);
        screen.findViewById(R.id.rb_yes).performClick();
        ActivityController<ObtainInvoiceActivity> invoice = Robolectric.buildActivity(ObtainInvoiceActivity.class, started(ObtainInvoiceActivity.class)).setup();
        ((EditText) invoice.get().findViewById(R.id.et_lvyouname)).setText("某某旅行社");
        ((EditText) invoice.get().findViewById(R.id.et_card)).setText("91440300MA5");
        invoice.pause();
        product.pause().resume();
        WXAPIFactory.setPays(true);
        screen.findViewById(R.id.bt_goto).performClick();
        open(WXPayEntryActivity.class, started(WXPayEntryActivity.class));
        waitFor("the payment", () -> AppApplication.isClose);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "com.tallavan.travel.receiver.paysuccessreceiver".equals(intent.getAction())));
        product.pause().resume();
        View list = open(MyPolicyActivity.class, started(MyPolicyActivity.class)).getWindow().getDecorView();
        settle();
        assertNotNull(find(list, "境外旅游保险"));
        assertNotNull(find(list, "受保人:张三"));
        assertNotNull(find(list, "¥50.0"));
        List<JsonObject> orders = servers.backend.store.table("policies");
        assertEquals(1, orders.size());
        assertEquals("日本", orders.get(0).get("destination").getAsString());
        assertEquals(start + " 00:00:00", orders.get(0).get("beginTime").getAsString());
        assertEquals("zhang@example.cn", orders.get(0).get("email").getAsString());
        assertEquals("某某旅行社", orders.get(0).get("cName").getAsString());
        assertEquals("14", orders.get(0).get("cardType").getAsString());
        assertEquals("5000", orders.get(0).getAsJsonArray("buyer").get(0).getAsJsonObject().get("price").getAsString());
    }

    @Test
    public void checksInTheCodesOrderThenWeChatUnpaid() {
        ActivityController<InsuranceInfoActivity> product = priced();
        InsuranceInfoActivity screen = product.get();
        View order = screen.findViewById(R.id.bt_goto);
        order.performClick();
        toast("请填写保单邮箱");
        type(screen, R.id.insuranceEmail, "zhang@example.cn");
        order.performClick();
        toast("请填写接收号码");
        type(screen, R.id.receptionPhone, "13900000000");
        order.performClick();
        toast("请选择目的地国家");
        assertEquals(0, servers.backend.store.table("policies").size());
        destination(product);
        order.performClick();
        open(WXPayEntryActivity.class, started(WXPayEntryActivity.class));
        toast("取消支付");
        assertEquals("1", servers.backend.store.table("policies").get(0).get("isOrderStatus").getAsString());
        assertFalse(AppApplication.isClose);
    }

    @Test
    public void orderingAgainAfterUnpaidKeepsOneOrder() {
        ActivityController<InsuranceInfoActivity> product = priced();
        InsuranceInfoActivity screen = product.get();
        type(screen, R.id.insuranceEmail, "zhang@example.cn");
        type(screen, R.id.receptionPhone, "13900000000");
        destination(product);
        View order = screen.findViewById(R.id.bt_goto);
        order.performClick();
        open(WXPayEntryActivity.class, started(WXPayEntryActivity.class));
        toast("取消支付");
        order.performClick();
        open(WXPayEntryActivity.class, started(WXPayEntryActivity.class));
        assertEquals(1, servers.backend.store.table("policies").size());
    }

    @Test
    public void priceFailureOnOrderAsksToOrderAgain() {
        ActivityController<InsuranceInfoActivity> product = priced();
        servers.stop();
        product.get().findViewById(R.id.bt_goto).performClick();
        toast("计算价格失败请点击\"马上投保\"重新计算价格");
    }
}
