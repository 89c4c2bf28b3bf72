package com.tallavan.travel.moments;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.tallavan.travel.R;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.photopicker.PhotoPagerActivity;
import com.tallavan.travel.ui.MainActivity;
import com.tallavan.travel.ui.RegisterDistributorActivity;
import com.tallavan.travel.widget.MultiStateView;
import com.tallavan.travel.widget.dialog.CustomerDialog;
import com.tallavan.travel.widget.xrecycleview.XRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import stubs.host.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job J8 on tab 1 (MomentsFragment): the moments near the user and what can be done with one. */
public class MomentsTest extends MomentsJobTest {

    @Test
    public void listNearestFirstWithRealNameBadges() {
        distributor("8", "80");
        distributor("9", "90");
        distributor("6", "60");
        share("80", "五公里外", 5);
        share("90", "一公里外", 1);
        share("60", "太远了", 80);
        share("70", "我自己的", 200);
        JsonObject valid = new JsonObject();
        valid.addProperty("userId", "9");
        valid.addProperty("validState", "1");
        servers.backend.store.table("validations").add(valid);
        MainActivity main = mainOnMoments();
        View list = moments(main).findViewById(R.id.xrv);
        View root = main.getWindow().getDecorView();
        waitFor("the moments", () -> texts(root, R.id.tv_moment_name).size() == 3);
        assertEquals(Arrays.asList("旅行社90", "旅行社80", "旅行社70"), texts(root, R.id.tv_moment_name));
        assertEquals(Arrays.asList("不感兴趣", "不感兴趣", "删除"), texts(root, R.id.tv_moment_unlike));
        assertTrue(texts(root, R.id.tv_moment_distance).get(1).startsWith("5.00km·"));
        waitFor("the real-name badge", () -> texts(root, R.id.tv_id).size() == 1);
        assertTrue(inRow(list, "旅行社90", R.id.tv_id).isShown());
    }

    @Test
    public void openingAPictureRecordsTheViewAndShowsIt() throws Exception {
        distributor("8", "80");
        String id = share("80", "有图", 2);
        uploaded(id, 40, 30);
        MainActivity main = mainOnMoments();
        View list = moments(main).findViewById(R.id.xrv);
        waitFor("the picture", () -> shows(list, "旅行社80")
                && ((GridView) inRow(list, "旅行社80", R.id.mgv_moments)).getChildCount() == 1);
        GridView pictures = (GridView) inRow(list, "旅行社80", R.id.mgv_moments);
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        Intent preview = nextStarted();
        assertEquals(PhotoPagerActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(Collections.singletonList(Config.URL + "fileserver/f?f=/etour/distributor/shareLine/" + id + "/1.jpg"),
                preview.getStringArrayListExtra("PHOTOS"));
        waitFor("the reader", () -> shows(inRow(list, "旅行社80", View.NO_ID), "1"));
        assertEquals("70", servers.backend.store.first("shareViewRecords", "shareId", id).get("distributorId").getAsString());
    }

    @Test
    public void notInterestedHidesTheMomentForGood() {
        distributor("8", "80");
        distributor("9", "90");
        share("80", "不想看", 1);
        share("90", "还想看", 2);
        MainActivity main = mainOnMoments();
        View list = moments(main).findViewById(R.id.xrv);
        View root = main.getWindow().getDecorView();
        waitFor("the moments", () -> texts(root, R.id.tv_moment_name).size() == 2);
        inRow(list, "旅行社80", R.id.tv_moment_unlike).performClick();
        shadowLoop();
        assertTrue(shows(dialog(main, CustomerDialog.TAG), "确定不再看到这条动态吗？"));
        tapDialog(main, CustomerDialog.TAG, R.id.btn_cancel);
        shadowLoop();
        assertEquals(2, texts(root, R.id.tv_moment_name).size());
        assertTrue(servers.backend.store.table("shareRemarks").isEmpty());
        inRow(list, "旅行社80", R.id.tv_moment_unlike).performClick();
        shadowLoop();
        tapDialog(main, CustomerDialog.TAG, R.id.btn_ok);
        waitFor("the moment to go", () -> texts(root, R.id.tv_moment_name).equals(Collections.singletonList("旅行社90")));
        assertEquals("将不再为您展示这条动态", ShadowToast.getTextOfLatestToast());
        share("90", "新的", 3);
        ((XRecyclerView) list).setRefreshing(true);
        waitFor("the refreshed list", () -> texts(root, R.id.tv_moment_name).size() == 2);
        assertEquals(Arrays.asList("旅行社90", "旅行社90"), texts(root, R.id.tv_moment_name));
    }

    @Test
    public void deletingOwnMomentRemovesItUnlessItIsGoneAlready() {
        String gone = share("70", "已删除", 1);
        String id = share("70", "删掉它", 2);
        MainActivity main = mainOnMoments();
        View list = moments(main).findViewById(R.id.xrv);
        View root = main.getWindow().getDecorView();
        waitFor("the moments", () -> texts(root, R.id.tv_moment_name).size() == 2);
        inRow(list, "删掉它", R.id.tv_moment_unlike).performClick();
        shadowLoop();
        tapDialog(main, CustomerDialog.TAG, R.id.btn_ok);
        waitFor("the moment to go", () -> texts(root, R.id.tv_moment_name).size() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0", shareRow(id).get("status").getAsString());
        shareRow(gone).addProperty("status", "0");
        inRow(list, "已删除", R.id.tv_moment_unlike).performClick();
        shadowLoop();
        tapDialog(main, CustomerDialog.TAG, R.id.btn_ok);
        waitFor("the answer", () -> "该动态已被删除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, texts(root, R.id.tv_moment_name).size());
    }

    @Test
    public void aFailedFirstLoadOffersARetry() throws Exception {
        MainActivity main = open(MainActivity.class);
        waitFor("the audit status", () -> main.distributor != null);
        servers.stop();
        ((RadioButton) main.findViewById(R.id.rb_main_moments)).performClick();
        MultiStateView states = (MultiStateView) moments(main).findViewById(R.id.multiStateView);
        waitFor("the error view", () -> shows(states, "加载失败，点击重试"));
        servers = Servers.start();
        distributor("8", "80");
        share("80", "又能看了", 1);
        states.getView(MultiStateView.ViewState.ERROR).performClick();
        waitFor("the moments", () -> shows(states, "旅行社80"));
    }

    @Test
    public void anUnapprovedDistributorIsSentToRegisterFirst() {
        servers.backend.store.first("distributors", "distributorId", "70").addProperty("auditStatus", "-1");
        MainActivity main = mainOnMoments();
        View list = moments(main).findViewById(R.id.xrv);
        main.findViewById(R.id.view_moment_send).performClick();
        assertEquals(RegisterDistributorActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.tv_title_left).performClick();
        assertEquals(RegisterDistributorActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
    }

    private void shadowLoop() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
