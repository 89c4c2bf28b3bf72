package com.tallavan.travel.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.tallavan.travel.R;
import com.tallavan.travel.choosephoto.util.Bimp;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.photopicker.PhotoPickerActivity;
import com.tallavan.travel.ui.MainActivity;
import com.tallavan.travel.ui.MyOrderActivity;
import com.tallavan.travel.ui.OrderDetailActivity;
import com.tallavan.travel.ui.OrderPayActivity;
import com.tallavan.travel.ui.OrderSuccessActivity;
import com.tallavan.travel.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job J14, my travel-line orders: the list, deleting, a paid order's detail and paying an unpaid one. */
public class OrdersTest extends MyJobTest {

    @Before
    public void noPicturesYet() {
        Bimp.tempSelectBitmap.clear();
        WXAPIFactory.setPays(false);
    }

    /** The 我的订单 screen with its orders shown. */
    private MyOrderActivity orders() {
        MainActivity main = myTab();
        main.findViewById(R.id.view_my_order).performClick();
        MyOrderActivity orders = next(MyOrderActivity.class);
        waitFor("the orders", () -> shown(orders, "订单号：T7001002") != null);
        return orders;
    }

    /** Opens the order in row, newest first: T7001001 unpaid, T7001002 paid. */
    private View row(MyOrderActivity orders, int row) {
        return ((RecyclerView) orders.findViewById(R.id.rv_refresh)).getChildAt(row);
    }

    private OrderPayActivity payScreen() {
        MyOrderActivity orders = orders();
        assertShows(orders, "待支付");
        row(orders, 0).performClick();
        OrderPayActivity pay = next(OrderPayActivity.class);
        waitFor("the order's amount", () -> shown(pay, "实付：￥2600.0") != null);
        return pay;
    }

    /** Fills the travellers' name and phone boxes, in order. */
    private static void fill(OrderPayActivity pay, String... texts) {
        List<EditText> boxes = new ArrayList<>();
        collect(pay.findViewById(R.id.view_traveler_info), boxes);
        for (int i = 0; i < texts.length; i++) {
            boxes.get(i).setText(texts[i]);
        }
    }

    private static void collect(View view, List<EditText> boxes) {
        if (view instanceof EditText) {
            boxes.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), boxes);
            }
        }
    }

    @Test
    public void anUnpaidOrderIsPaidInFullWithItsBargainAndPictures() throws Exception {
        WXAPIFactory.setPays(true);
        OrderPayActivity pay = payScreen();
        assertShows(pay, "限3人 免100.0元");
        fill(pay, "王五", "13900000003", "赵六", "13900000004", "小明", "13900000005");
        File photo = File.createTempFile("traveller", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        GridView grid = (GridView) ((ViewGroup) pay.findViewById(R.id.view_traveler_info)).getChildAt(2);
        grid.performItemClick(null, 0, 0);
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo.getPath());
        answer(pay, started(PhotoPickerActivity.class), new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));

        pay.findViewById(R.id.tv_order_pay_money).performClick();
        waitFor("the payment prompt", () -> shown(pay, "全额支付") != null);
        tap(pay, "确定");
        open(WXPayEntryActivity.class, started(WXPayEntryActivity.class));
        Intent detail = started(OrderDetailActivity.class);
        assertEquals("T7001001", detail.getStringExtra("orderNo"));
        assertTrue(detail.getBooleanExtra("isSuccess", false));

        JsonObject order = servers.backend.store.first("orders", "orderNo", "T7001001");
        assertEquals("0", order.get("payMethod").getAsString());
        assertEquals(2500, order.get("payAmount").getAsDouble(), 0);
        assertEquals("B7001", order.get("bargainId").getAsString());
        assertEquals("赵六", order.getAsJsonArray("contacts").get(1).getAsJsonObject().get("name").getAsString());
        assertEquals(200, MyTabTest.status(new URL(Config.UPLOAD_URL + "f?f=/etour/order/T7001001/0.jpg")));
        OrderDetailActivity shown = open(OrderDetailActivity.class, detail);
        waitFor("the paid order", () -> shown(shown, "订单号：T7001001") != null);
        assertShows(shown, "桂林阳朔三日游");
    }

    @Test
    public void payingNeedsEveryTravellerAndACancelledPaymentLeavesTheOrderUnpaid() {
        OrderPayActivity pay = payScreen();
        fill(pay, "王五", "13900000003", "赵六");
        pay.findViewById(R.id.tv_order_money).performClick();
        waitForToast("游客信息必须填写");
        fill(pay, "王五", "13900000003", "赵六", "13900000004", "小明", "13900000005");
        pay.findViewById(R.id.tv_order_money).performClick();
        waitFor("the payment prompt", () -> shown(pay, "订金支付") != null);
        tap(pay, "确定");
        open(WXPayEntryActivity.class, started(WXPayEntryActivity.class));
        waitForToast("取消支付");
        settle();
        assertNull(nextStarted());
        JsonObject order = servers.backend.store.first("orders", "orderNo", "T7001001");
        assertEquals("0", order.get("status").getAsString());
        assertEquals(600, order.get("payAmount").getAsDouble(), 0);
    }

    @Test
    public void withoutACouponTheShopIsAskedForABargainOnce() {
        servers.backend.store.table("bargains").clear();
        OrderPayActivity pay = payScreen();
        pay.findViewById(R.id.tv_bargin).performClick();
        tap(pay, "留言议价");
        waitForToast("议价请求已发送，请等待店长回复");
        pay.findViewById(R.id.tv_bargin).performClick();
        tap(pay, "留言议价");
        waitForToast("您已议过价");
        assertEquals(1, servers.backend.store.table("bargains").size());
    }

    @Test
    public void aPaidOrderShowsItsAmountsTravellersAndPictures() throws Exception {
        put("etour/order/T7001002", "0.jpg", 2048);
        MyOrderActivity orders = orders();
        row(orders, 1).performClick();
        OrderSuccessActivity detail = next(OrderSuccessActivity.class);
        waitFor("the order", () -> shown(detail, "支付方式：订金支付") != null);
        assertShows(detail, "待付金额：￥1600.00");
        assertShows(detail, "已付金额：￥400.00");
        assertShows(detail, "备注:  靠窗座位");
        assertShows(detail, "张三");
        GridView photos = detail.findViewById(R.id.mgv_upload);
        waitFor("the traveller pictures", () -> photos.getAdapter() != null && photos.getAdapter().getCount() == 1);
    }

    @Test
    public void aSwipedOrderIsDeleted() {
        MyOrderActivity orders = orders();
        row(orders, 0).findViewById(R.id.wb_right).performClick();
        waitForToast("删除成功");
        assertNull(servers.backend.store.first("orders", "orderNo", "T7001001"));
        waitFor("the list without it", () -> shown(orders, "订单号：T7001001") == null);
        assertShows(orders, "订单号：T7001002");
    }
}
