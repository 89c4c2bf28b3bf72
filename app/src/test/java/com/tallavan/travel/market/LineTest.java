package com.tallavan.travel.market;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.bean.Common;
import com.tallavan.travel.bean.TravelLine;
import com.tallavan.travel.bean.TravelLineType;
import com.tallavan.travel.ui.LineDetailActivity;
import com.tallavan.travel.ui.LoginActivity;
import com.tallavan.travel.ui.OrderPayActivity;
import com.tallavan.travel.ui.SearchActivity;
import com.tallavan.travel.ui.TraveActivity;
import com.tallavan.travel.ui.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job J16: travel lines: the shop's travel page, line search, a line's detail, collecting, booking messages and opening a shop. */
public class LineTest extends MarketTest {

    private LineDetailActivity detail(String lineId) {
        return open(LineDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), LineDetailActivity.class).putExtra("lineId", lineId));
    }

    private SearchActivity search(Intent intent) {
        return open(SearchActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), SearchActivity.class));
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void travelPageListsRecommendedLinesAndOpensOne() {
        TraveActivity travel = open(TraveActivity.class);
        waitShown(travel, "旅行社9101");
        waitShown(travel, "周边游");
        waitShown(travel, "东京大阪六日游");
        assertNull(shown(travel, "从化温泉两日游"));
        ((TabLayout) travel.findViewById(R.id.tabs)).getTabAt(1).select();
        tap(travel, "从化温泉两日游");
        assertEquals("403", started(LineDetailActivity.class).getStringExtra("lineId"));
    }

    @Test
    public void detailShowsTheLineAndItsPageAndIsCollectedThenBooked() {
        LineDetailActivity line = detail("401");
        waitShown(line, "SY401");
        assertTrue(shown(line, "100元/人") != null);
        assertEquals(com.tallavan.travel.config.Config.BASE_URL + "viewSimple.jsp?lineId=401",
                shadowOf((WebView) ((android.view.ViewGroup) line.findViewById(R.id.view_line_webview)).getChildAt(0)).getLastLoadedUrl());
        line.findViewById(R.id.view_star).performClick();
        toast("收藏成功");
        assertEquals("9001", row("lineCollects", "lineId", "401").get("userId").getAsString());
        line.findViewById(R.id.view_star).performClick();
        toast("已取消收藏");
        assertNull(row("lineCollects", "lineId", "401"));
        line.findViewById(R.id.fab_detail).performClick();
        assertEquals(com.tallavan.travel.config.Config.BASE_URL + "view.jsp?lineId=401", started(WebViewActivity.class).getStringExtra("url"));
        tap(line, "3199.00元");
        Intent pay = started(OrderPayActivity.class);
        assertEquals("401", ((TravelLine) pay.getParcelableExtra("line")).getLineId());
    }

    @Test
    public void shopsBookingByPhoneOfferTheShopsNumber() {
        AppApplication.common = new Common();
        AppApplication.common.setIsOrderByPhone("1");
        LineDetailActivity line = detail("403");
        tap(line, "去咨询");
        waitShown(line, "是否拔打店长电话");
    }

    @Test
    public void withoutAPhoneCollectingAndBookingGoToSignIn() {
        AppApplication.getLoginUser().etour.setUserPhone("");
        LineDetailActivity line = detail("402");
        tap(line, "6999.00元");
        toast("未绑定手机");
        started(LoginActivity.class);
        line.findViewById(R.id.btn_bargain).performClick();
        started(LoginActivity.class);
        AppApplication.getInstance().setUserInfo(null);
        com.tallavan.travel.util.Utils.saveJson(RuntimeEnvironment.getApplication(), "", "UserJSON");
        line.findViewById(R.id.view_star).performClick();
        toast("您还未登录");
        started(LoginActivity.class);
    }

    @Test
    public void searchByTypeWordOrSaleTagOpensALine() {
        TravelLineType abroad = new TravelLineType();
        abroad.setTypeId("2");
        abroad.setTypeName("出境游");
        SearchActivity byType = search(new Intent().putExtra("travelLineType", abroad));
        waitShown(byType, "东京大阪六日游");
        TextView words = byType.findViewById(R.id.et_search);
        words.setText("温泉");
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        tap(byType, "从化温泉两日游");
        assertEquals("403", started(LineDetailActivity.class).getStringExtra("lineId"));

        SearchActivity sale = search(new Intent().putExtra("tag", "更多尾单"));
        waitShown(sale, "从化温泉两日游");
        assertTrue(shown(sale, "三亚双飞五日游") != null);

        AppApplication.myLocation = null;
        search(new Intent().putExtra("travelLineType", abroad).putExtra("isNearly", true));
        toast("定位失败,请稍后再试.");
    }

    @Test
    public void typesSaleAndBookingMessageFromTheTravelPage() {
        TraveActivity travel = open(TraveActivity.class);
        tap(travel, "预约留言");
        tap(travel, "确定");
        toast("请填写内容.");
        ((EditText) inDialog(R.id.et_book_msg)).setText("想订十月的三亚线");
        tap(travel, "确定");
        toast("感谢您的反馈");
        assertEquals("1", row("feedbacks", "msg", "想订十月的三亚线").get("type").getAsString());
        tap(travel, "更多尾单");
        assertEquals("更多尾单", started(SearchActivity.class).getStringExtra("tag"));
        tap(travel, "周边游");
        assertTrue(started(SearchActivity.class).getBooleanExtra("isNearly", false));
    }

    @Test
    public void openingAShopNeedsCityNameAndMobile() {
        TraveActivity travel = open(TraveActivity.class);
        tap(travel, "我也要开店");
        tap(travel, "提交");
        toast("请输入所在城市");
        ((EditText) inDialog(R.id.et_city)).setText("广州");
        tap(travel, "提交");
        toast("请输入姓名");
        ((EditText) inDialog(R.id.et_name)).setText("王五");
        tap(travel, "提交");
        toast("请输入手机");
        ((EditText) inDialog(R.id.et_mobile)).setText("13900000009");
        tap(travel, "提交");
        toast("提交成功，我们会尽快与您联系");
        waitShown(travel, "OK");
        assertEquals("王五", row("openDoors", "phone", "13900000009").get("name").getAsString());
        assertTrue(AppApplication.isOpen);
    }
}
