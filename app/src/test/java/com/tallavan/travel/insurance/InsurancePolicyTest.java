package com.tallavan.travel.insurance;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.tallavan.travel.R;
import com.tallavan.travel.ui.InsuranceInfoActivity;
import com.tallavan.travel.ui.MyPolicyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDateTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Job J7: my policies, a page at a time; one opened to view, refunded or claimed. */
public class InsurancePolicyTest extends InsuranceJobTest {

    private ActivityController<MyPolicyActivity> policies() {
        ActivityController<MyPolicyActivity> list = Robolectric.buildActivity(MyPolicyActivity.class).setup();
        settle();
        return list;
    }

    /** The policy tapped in the list, opened for viewing. */
    private InsuranceInfoActivity view(ActivityController<MyPolicyActivity> list, String insureNum) {
        list.pause();
        tap(list.get().getWindow().getDecorView(), "投保单号:" + insureNum);
        InsuranceInfoActivity policy = open(InsuranceInfoActivity.class, started(InsuranceInfoActivity.class));
        settle();
        return policy;
    }

    private void refund(InsuranceInfoActivity policy, String reason) {
        assertEquals("退保\n(限48小时内)", text(policy, R.id.bt_goto));
        policy.findViewById(R.id.bt_goto).performClick();
        View dialog = dialog("申请退保");
        ((EditText) dialog.findViewById(R.id.wb_input)).setText(reason);
        tap(dialog, "确定");
        settle();
    }

    @Test
    public void issuedPolicyIsRefundedAndTheListRefreshed() {
        signIn("31", "310");
        JsonObject issued = policy("31", "2", "P100", 3, 1);
        ActivityController<MyPolicyActivity> list = policies();
        assertNotNull(find(list.get().getWindow().getDecorView(), "已出单"));
        InsuranceInfoActivity policy = view(list, "P100");
        assertEquals("¥50.0元", text(policy, R.id.tv_price));
        refund(policy, "行程取消");
        toast("退保成功");
        list.resume();
        settle();
        assertNotNull(find(list.get().getWindow().getDecorView(), "已退单"));
        assertEquals("行程取消", issued.get("backReason").getAsString());
    }

    @Test
    public void claimsEmptyReasonAndRefusedRefund() {
        signIn("31", "310");
        JsonObject late = policy("31", "2", "P200", 2, 1);
        policy("31", "2", "P100", -1, 72);
        ActivityController<MyPolicyActivity> list = policies();
        InsuranceInfoActivity policy = view(list, "P100");
        assertEquals("联系理赔", text(policy, R.id.bt_goto));
        policy.findViewById(R.id.bt_goto).performClick();
        assertNotNull(dialog("P100"));
        list.resume();
        policy = view(list, "P200");
        late.addProperty("createTime", LocalDateTime.now().minusDays(3).format(TIME));
        refund(policy, "");
        toast("请输入退保原因");
        ((EditText) dialog("申请退保").findViewById(R.id.wb_input)).setText("改期");
        tap(dialog("申请退保"), "确定");
        dialog("该保单已不能退保");
        assertEquals("2", late.get("isOrderStatus").getAsString());
    }

    @Test
    public void moreAreLoadedAtTheEndOfTheList() {
        signIn("31", "310");
        for (int i = 0; i < 12; i++) {
            policy("31", "2", "P" + (100 + i), 3, 1);
        }
        ActivityController<MyPolicyActivity> list = policies();
        RecyclerView rows = (RecyclerView) list.get().findViewById(R.id.rv_policy);
        // The list wraps the policies between its refresh header and its load-more footer.
        assertEquals(10, rows.getAdapter().getItemCount() - 2);
        rows.smoothScrollToPosition(rows.getAdapter().getItemCount() - 1);
        settle();
        assertEquals(12, rows.getAdapter().getItemCount() - 2);
    }

    @Test
    public void unpaidPolicyPaidMeanwhileIsRefusedOnOrder() {
        signIn("31", "310");
        JsonObject unpaid = policy("31", "1", "", 3, 1);
        ActivityController<MyPolicyActivity> list = policies();
        assertNotNull(find(list.get().getWindow().getDecorView(), "待支付"));
        tap(list.get().getWindow().getDecorView(), "受保人:张三");
        InsuranceInfoActivity policy = open(InsuranceInfoActivity.class, started(InsuranceInfoActivity.class));
        settle();
        assertEquals("¥50.00元", text(policy, R.id.tv_price));
        unpaid.addProperty("isOrderStatus", "2");
        policy.findViewById(R.id.bt_goto).performClick();
        dialog("订单不存在或已支付");
    }

    @Test
    public void unpaidOrderOnAProductsSecondPlanIsPriced() {
        signIn("31", "310");
        JsonObject unpaid = policy("31", "1", "", 3, 1);
        unpaid.addProperty("planId", "1012");
        unpaid.addProperty("planName", "申根计划");
        ActivityController<MyPolicyActivity> list = policies();
        tap(list.get().getWindow().getDecorView(), "受保人:张三");
        InsuranceInfoActivity policy = open(InsuranceInfoActivity.class, started(InsuranceInfoActivity.class));
        settle();
        assertEquals("¥90.00元", text(policy, R.id.tv_price));
    }
}
