package com.tallavan.travel.inquiry;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tallavan.travel.R;
import com.tallavan.travel.bean.ChatSession;
import com.tallavan.travel.ui.ChatActivity;
import com.tallavan.travel.ui.MainActivity;
import com.tallavan.travel.ui.MyPostActivity;
import com.tallavan.travel.ui.PostPriceActivity;
import com.tallavan.travel.util.SharedPreferenceUtil;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.widget.dialog.PriceTypeDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job J9: price inquiries on tab 2: the board, grabbing one, posting one, my posts. */
public class PriceInquiryTest extends InquiryTest {

    @Test
    public void grabSendsTheFilledTemplateToThePosterAndOpensTheChat() throws Exception {
        signedIn();
        agency("102", "1");
        JsonObject chat = inquiry("102", "2", "30,云南,3000", HOUR);
        MainActivity main = priceTab();
        waitFind(root(main), "询价1条");
        tap(root(main), "云南");
        tap(dialog(main.getString(R.string.share_Message)), "分享到朋友圈");
        tap(root(main), "云南");
        tap(dialog(main.getString(R.string.alert_ask_price)), "确定");
        Intent chatScreen = started(ChatActivity.class);
        ChatSession session = (ChatSession) chatScreen.getSerializableExtra("chatSession");
        assertEquals("102_101", session.getSessionId());
        assertEquals("来源问价:30人的团队去云南，预算3000元/人", session.getResource());
        assertEquals("1", chat.get("addCount").getAsString());
    }

    @Test
    public void grabIsRefusedWhenDoneUsedUpOrExpired() throws Exception {
        signedIn();
        agency("102", "1");
        inquiry("102", "2", "10,西藏,1", HOUR).addProperty("showType", "1");
        inquiry("102", "2", "20,新疆,2", HOUR).addProperty("addCount", "3");
        inquiry("102", "2", "30,青海,3", -HOUR);
        JsonObject last = inquiry("102", "2", "40,甘肃,4", HOUR);
        last.addProperty("addCount", "2");
        SharedPreferenceUtil.setRecordString("ShareTime", Utils.timeStyleByType("yyyy-MM-dd"));
        MainActivity main = priceTab();
        tap(root(main), "西藏");
        tap(dialog("此问价已成功对接"), "确定");
        tap(root(main), "新疆");
        tap(dialog("此问价已抢完"), "确定");
        tap(root(main), "青海");
        tap(dialog("此问价信息已过期"), "确定");
        tap(root(main), "甘肃");
        View ask = dialog(main.getString(R.string.alert_ask_price));
        last.addProperty("addCount", "3");
        tap(ask, "确定");
        dialog("此问价已经抢完啦!");
        assertEquals(null, nextStarted());
    }

    @Test
    public void ownInquiryIsClosedInsteadOfGrabbed() throws Exception {
        signedIn();
        JsonObject mine = inquiry("101", "2", "50,海南,5", HOUR);
        MainActivity main = priceTab();
        tap(root(main), "海南");
        tap(dialog(main.getString(R.string.alert_no_push)), "确定");
        // the row's own label; the board's header counts "成功对接…次" from the start
        waitFor("the row to show 成功对接", () -> find(root(main), "成功对接", true) != null);
        assertEquals("1", mine.get("showType").getAsString());
    }

    void fill(ListView form, int row, String text) {
        EditText edit = (EditText) form.getChildAt(row).findViewById(R.id.et_post_content);
        edit.requestFocus();
        edit.setText(text);
    }

    /** Opens the post menu's 团队询价 form, its three fields shown. */
    private Activity teamForm(MainActivity main) {
        Activity post = fromPostMenu(main, 0, PostPriceActivity.class);
        tap(dialog("团队询价"), "团队询价");
        ListView form = (ListView) post.findViewById(R.id.mlv_post);
        waitFor("the form", () -> form.getChildCount() == 3);
        return post;
    }

    /** Sends the form and returns the row that the backend saved from it. */
    private JsonObject posted(Activity post) {
        post.findViewById(R.id.btn_post).performClick();
        waitFor("the post to be saved", post::isFinishing);
        return servers.backend.store.first("priceChats", "userId", "101");
    }

    @Test
    public void postedInquiryJoinsTheBoard() throws Exception {
        signedIn();
        agency("102", "1");
        inquiry("102", "2", "60,敦煌,6", HOUR);
        MainActivity main = priceTab();
        Activity post = teamForm(main);
        ListView form = (ListView) post.findViewById(R.id.mlv_post);
        fill(form, 0, "12");
        fill(form, 1, "桂林");
        fill(form, 2, "2000");
        JsonObject saved = posted(post);
        assertEquals("4", saved.get("range").getAsString());
        assertEquals("12,桂林,2000", saved.get("priceChatValue").getAsString());
        assertEquals("12人的团队去桂林，预算2000元/人", saved.get("context").getAsString());
        waitFind(root(main), "桂林");
    }

    @Test
    public void reEditedFieldPostsItsNewValue() throws Exception {
        signedIn();
        agency("102", "1");
        inquiry("102", "2", "60,敦煌,6", HOUR);
        MainActivity main = priceTab();
        Activity post = teamForm(main);
        ListView form = (ListView) post.findViewById(R.id.mlv_post);
        fill(form, 0, "12");
        form.getChildAt(1).findViewById(R.id.et_post_content).requestFocus();
        fill(form, 0, "15");
        fill(form, 1, "桂林");
        fill(form, 2, "2000");
        JsonObject saved = posted(post);
        assertEquals("15,桂林,2000", saved.get("priceChatValue").getAsString());
    }

    @Test
    public void postFormAsksEveryColumnWithPickersForDatesAndOptions() throws Exception {
        signedIn();
        agency("102", "1");
        inquiry("102", "2", "60,敦煌,6", HOUR);
        MainActivity main = priceTab();
        Activity post = fromPostMenu(main, 1, PostPriceActivity.class);
        waitFind(root(post), "附近发布");
        tap(dialog("散客询价"), "散客询价");
        ListView form = (ListView) post.findViewById(R.id.mlv_post);
        waitFor("the form", () -> form.getChildCount() == 5);
        fill(form, 0, "深圳");
        fill(form, 1, "成都");
        fill(form, 3, "2");
        tap(root(post), "请选择出发日期");
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2027, 4, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFind(root(post), "05月01日");
        post.findViewById(R.id.btn_post).performClick();
        toast("请完善信息");
        assertEquals(null, servers.backend.store.first("priceChats", "userId", "101"));
        tap(root(post), "请选择住宿");
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "舒适型");
        // Rows made anew, as when they scroll back into view, show what was typed and picked.
        assertEquals("深圳", ((EditText) form.getAdapter().getView(0, null, form).findViewById(R.id.et_post_content)).getText().toString());
        assertEquals("05月01日", ((TextView) form.getAdapter().getView(2, null, form).findViewById(R.id.tv_right)).getText().toString());
        assertEquals("舒适型", ((TextView) form.getAdapter().getView(4, null, form).findViewById(R.id.tv_right)).getText().toString());
        JsonObject saved = posted(post);
        assertEquals("3", saved.get("range").getAsString());
        assertEquals("深圳,成都,05月01日,2,舒适型", saved.get("priceChatValue").getAsString());
    }

    @Test
    public void typeListArrivingAfterItsDialogClosedKeepsTheScreen() throws Exception {
        signedIn();
        agency("102", "1");
        inquiry("102", "2", "60,敦煌,6", HOUR);
        CountDownLatch closed = new CountDownLatch(1);
        servers.backend.register("PriceChatType/list", call -> {
            closed.await();
            call.ok(Store.array(call.store.table("priceTypes")));
        });
        Activity post = fromPostMenu(priceTab(), 0, PostPriceActivity.class);
        DialogFragment types = (DialogFragment) post.getFragmentManager().findFragmentByTag(PriceTypeDialog.TAG);
        RecyclerView list = (RecyclerView) types.getView().findViewById(R.id.rv_price_type);
        types.dismiss();
        post.getFragmentManager().executePendingTransactions();
        closed.countDown();
        waitFor("the list in the closed dialog", () -> list.getAdapter() != null);
    }

    @Test
    public void myPostsCloseOneAndSwitchTheReminders() throws Exception {
        signedIn();
        agency("102", "1");
        inquiry("102", "2", "60,敦煌,6", HOUR);
        JsonObject mine = inquiry("101", "2", "70,大理,7", HOUR);
        MainActivity main = priceTab();
        tap(root(main), "我的询价");
        MyPostActivity posts = open(MyPostActivity.class, started(MyPostActivity.class));
        waitFind(root(posts), "70,大理,7");
        assertEquals(null, find(root(posts), "敦煌"));
        tap(root(posts), "已对接免打扰");
        waitFind(root(posts), "成功对接");
        assertEquals("1", mine.get("showType").getAsString());
        View push = posts.findViewById(R.id.cb_push_status);
        push.performClick();
        assertEquals(false, Utils.getBooleanJson(posts, "PushJSON", true));
        assertEquals("关闭问价提醒", posts.getSupportActionBar().getTitle());
    }
}
