package com.tallavan.travel.chat;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tallavan.travel.R;
import com.tallavan.travel.bean.ChatSession;
import com.tallavan.travel.dbhelper.ChatSessionDBHelper;
import com.tallavan.travel.ui.ChatActivity;
import com.tallavan.travel.ui.MainActivity;
import com.tallavan.travel.ui.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import Demo.Message;
import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job J10, receiving: another user's messages are stored, counted and shown in the chat list and chat. */
public class ChatReceiveTest extends ChatJobTest {

    private MainActivity onChatTab() {
        MainActivity main = main();
        main.findViewById(R.id.rb_main_chat).performClick();
        return main;
    }

    private static String row(RecyclerView rows, int position, int id) {
        return ((TextView) rows.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void messageIsCountedAndListedBelowTheServiceSession() {
        MainActivity main = onChatTab();
        connect();
        peer(PEER).send(ME, "在吗", "2018-05-01 10:00:00");
        TextView badge = main.findViewById(R.id.tv_msg_count);
        waitFor("the unread badge", () -> badge.isShown() && badge.getText().toString().equals("1"));
        RecyclerView rows = main.findViewById(R.id.rv_chatsession);
        waitFor("the chat row", () -> rows.getChildCount() == 2 && row(rows, 1, R.id.wb_sub).equals("在吗"));
        assertEquals("官方客服", row(rows, 0, R.id.wb_title));
        assertEquals("旅行社D" + PEER, row(rows, 1, R.id.wb_title));
        assertEquals("1", row(rows, 1, R.id.wb_count));
    }

    @Test
    public void messageBroadcastByAnotherAppIsNeitherStoredNorCounted() throws Exception {
        onChatTab();
        JsonObject session = new JsonObject();
        session.addProperty("name", "旅行社D" + PEER);
        session.addProperty("lastword", "在吗");
        session.addProperty("time", "2018-05-01 10:00:00");
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        RuntimeEnvironment.getApplication().createPackageContext(other.packageName, 0).sendOrderedBroadcast(
                new Intent("com.tallavan.travel.receiver.msgacceptreceiver")
                        .putExtra("msg", new Message("在吗", PEER, ME, "m1", session.toString())), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, MainActivity.readCount);
        assertEquals(0, ChatSessionDBHelper.getInstance().getChatSessionListDatas(ME).size());
    }

    @Test
    public void serviceSessionCannotBeDeletedOthersCanWithTheirUnreadCount() {
        MainActivity main = onChatTab();
        connect();
        peer(PEER).send(ME, "在吗", "2018-05-01 10:00:00");
        RecyclerView rows = main.findViewById(R.id.rv_chatsession);
        waitFor("the chat row", () -> rows.getChildCount() == 2);
        rows.getChildAt(0).findViewById(R.id.wb_right).performClick();
        assertEquals("官方客服无法删除", ShadowToast.getTextOfLatestToast());
        rows.getChildAt(1).findViewById(R.id.wb_right).performClick();
        waitFor("the row to go", () -> rows.getChildCount() == 1);
        assertEquals(0, ChatSessionDBHelper.getInstance().getChatSessionListDatas(ME).size());
        assertEquals(View.GONE, main.findViewById(R.id.tv_msg_count).getVisibility());
    }

    @Test
    public void openChatShowsTheMessageAndTakesNewOnesBeforeTheList() {
        MainActivity main = onChatTab();
        connect();
        Peer peer = peer(PEER);
        peer.send(ME, "在吗", "2018-05-01 10:00:00");
        RecyclerView rows = main.findViewById(R.id.rv_chatsession);
        waitFor("the chat row", () -> rows.getChildCount() == 2);
        rows.getChildAt(1).performClick();
        Intent intent = nextStarted(ChatActivity.class);
        assertEquals(PEER, ((ChatSession) intent.getSerializableExtra("chatSession")).getToUserId());
        ChatActivity chat = open(ChatActivity.class, intent);
        waitFor("the message in the chat", () -> !texts(chat.findViewById(R.id.rv_chat), "在吗").isEmpty());
        TextView badge = main.findViewById(R.id.tv_msg_count);
        waitFor("the unread count to clear", () -> badge.getVisibility() == View.GONE);
        peer.send(ME, "还在吗", "2018-05-01 10:01:00");
        waitFor("the new message in the chat", () -> !texts(chat.findViewById(R.id.rv_chat), "还在吗").isEmpty());
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void messagesSentWhileAwayArriveAtSignInAndPageBy30() throws Exception {
        Peer peer = peer(PEER);
        for (int i = 0; i < 35; i++) {
            peer.send(ME, "第" + i + "条", String.format("2018-05-01 10:00:%02d", i));
        }
        MainActivity main = main();
        connect();
        TextView badge = main.findViewById(R.id.tv_msg_count);
        waitFor("the unread badge", () -> badge.getText().toString().equals("35"));
        ChatSession session = ChatSessionDBHelper.getInstance().getChatSessionListDatas(ME).get(0);
        ChatActivity chat = open(ChatActivity.class, new Intent(main, ChatActivity.class).putExtra("chatSession", session));
        RecyclerView list = chat.findViewById(R.id.rv_chat);
        assertEquals(30, list.getAdapter().getItemCount());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) listener.get(chat.findViewById(R.id.view_refresh));
        pull.onRefresh();
        assertEquals(35, list.getAdapter().getItemCount());
        pull.onRefresh();
        assertEquals(35, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        waitFor("the oldest on top", () -> !texts(list.getChildAt(0), "第0条").isEmpty());
    }

    @Test
    public void bannerShowsTheActiveAdvertsAndCountsAClick() {
        MainActivity main = onChatTab();
        View banner = main.findViewById(R.id.banner);
        waitFor("the banner", () -> banner.isShown() && ((ViewGroup) banner).getChildCount() == 2);
        ((ViewGroup) banner).getChildAt(1).performClick();
        Intent intent = nextStarted(WebViewActivity.class);
        assertTrue(intent.getStringExtra("url").endsWith("/etour/advert/2.html"));
        waitFor("the click count", () -> Store.str(servers.backend.store.first("advertisements", "atId", "2"), "clickRate").equals("1"));
    }
}
