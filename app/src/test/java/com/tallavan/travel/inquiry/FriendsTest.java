package com.tallavan.travel.inquiry;

import android.Manifest;
import android.app.Activity;
import android.database.Cursor;
import android.view.View;

import com.tallavan.travel.R;
import com.tallavan.travel.bean.ChatSession;
import com.tallavan.travel.dbhelper.ComonDBUtil;
import com.tallavan.travel.manager.ContactManager;
import com.tallavan.travel.ui.ChatActivity;
import com.tallavan.travel.ui.ContactActivity;
import com.tallavan.travel.ui.FriendsActivity;
import com.tallavan.travel.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job J12 (friends and contacts): my friends from the chat tab, and the phone's contacts matched with the agencies. */
public class FriendsTest extends InquiryTest {

    FriendsActivity friends() throws Exception {
        signedIn();
        agency("102", "1");
        agency("103", "0");
        friend("101", "102");
        MainActivity main = startApp();
        main.findViewById(R.id.rb_main_chat).performClick();
        View[] button = new View[1];
        waitFor("the chat tab", () -> (button[0] = main.findViewById(R.id.tv_my_friends)) != null);
        button[0].performClick();
        return open(FriendsActivity.class, started(FriendsActivity.class));
    }

    @Test
    public void friendsChatAndDelete() throws Exception {
        friend("101", "103");
        FriendsActivity list = friends();
        tap(root(list), "旅行社102");
        assertEquals("102_101", ((ChatSession) started(ChatActivity.class).getSerializableExtra("chatSession")).getSessionId());
        row(root(list), "旅行社103").findViewById(R.id.view_item_right).performClick();
        toast("删除好友成功");
        waitFor("the row to go", () -> find(root(list), "旅行社103") == null);
        assertEquals(1, servers.backend.store.table("relations").size());
    }

    @Test
    public void deleteOfAFriendGoneElsewhereAndAStoppedAccount() throws Exception {
        FriendsActivity list = friends();
        servers.backend.store.table("relations").clear();
        row(root(list), "旅行社102").findViewById(R.id.view_item_right).performClick();
        toast("好友不存在");
        waitFind(root(list), "旅行社102");
        servers.backend.store.first("users", "userId", "101").addProperty("state", "0");
        FriendsActivity again = open(FriendsActivity.class);
        dialog(again.getString(R.string.alert_un_use));
    }

    @Test
    public void phoneContactsAreMatchedWithAgenciesToChatAddOrInvite() throws Exception {
        drop(ContactManager.class, "mInstance");
        drop(ComonDBUtil.class, "instance");
        PhoneContacts.hold("张三", "139-0000-0102", "李四", "+86 139 0000 0103", "王五", "13700000000");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        FriendsActivity list = friends();
        list.findViewById(R.id.tv_friends_contact).performClick();
        Activity contacts = open(ContactActivity.class, started(ContactActivity.class));
        waitFind(root(contacts), "好友联系人");
        assertEquals("聊天", ((android.widget.Button) row(root(contacts), "旅行社102").findViewById(R.id.btn_operation)).getText().toString());
        tap(row(root(contacts), "旅行社103"), "加好友");
        toast("添加好友成功");
        waitFor("旅行社103 to be a friend", () -> find(row(root(contacts), "旅行社103"), "聊天") != null);
        tap(row(root(contacts), "旅行社102"), "聊天");
        assertEquals("102_101", ((ChatSession) started(ChatActivity.class).getSerializableExtra("chatSession")).getSessionId());
        tap(row(root(contacts), "王五"), "邀请");
        dialog("微信朋友圈");
        waitFor("the contacts kept in comon_db", () -> {
            Cursor cached = ComonDBUtil.get().queryData2AutoCursor(null, "contact_tb", null, null, new String[]{"display_name"}, null);
            return cached.getCount() == 3;
        });
    }
}
