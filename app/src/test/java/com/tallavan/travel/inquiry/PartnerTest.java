package com.tallavan.travel.inquiry;

import android.Manifest;
import android.app.Activity;

import com.tallavan.travel.R;
import com.tallavan.travel.bean.ChatSession;
import com.tallavan.travel.ui.ChatActivity;
import com.tallavan.travel.ui.DistributorActivity;
import com.tallavan.travel.ui.DistributorDetailActivity;
import com.tallavan.travel.ui.MainActivity;
import com.tallavan.travel.widget.xrecycleview.XRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job J9 (partners): the tour organizers or ground agencies near by, adding one as a friend, then chat or profile. */
public class PartnerTest extends InquiryTest {

    Activity partners(int menuItem) throws Exception {
        signedIn();
        agency("109", "1");
        inquiry("109", "2", "60,敦煌,6", HOUR);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = priceTab();
        return fromPostMenu(main, menuItem, DistributorActivity.class);
    }

    @Test
    public void addFriendThenChatOrOpenTheProfile() throws Exception {
        agency("102", "1");
        agency("103", "1");
        agency("104", "0");
        friend("101", "103");
        Activity list = partners(4);
        waitFind(root(list), "旅行社102");
        assertEquals(null, find(root(list), "旅行社104"));
        row(root(list), "旅行社102").findViewById(R.id.tv_add_friend).performClick();
        toast("添加好友成功");
        waitFor("旅行社102 to be a friend", () -> !row(root(list), "旅行社102").findViewById(R.id.tv_add_friend).isShown());
        assertEquals(1, servers.backend.store.find("relations", row -> row.get("toUserId").getAsString().equals("102")).size());
        tap(root(list), "旅行社103");
        assertEquals("103_101", ((ChatSession) started(ChatActivity.class).getSerializableExtra("chatSession")).getSessionId());
        tap(root(list), "旅行社109");
        assertEquals("109", started(DistributorDetailActivity.class).getStringExtra("toUserId"));
    }

    @Test
    public void refusedRequestKeepsTheButtonAndAStoppedAccountIsTold() throws Exception {
        agency("102", "0");
        Activity list = partners(3);
        waitFind(root(list), "旅行社102");
        assertEquals(null, find(root(list), "旅行社109"));
        friend("101", "102");
        row(root(list), "旅行社102").findViewById(R.id.tv_add_friend).performClick();
        toast("你们已经是好友了");
        assertTrue(row(root(list), "旅行社102").findViewById(R.id.tv_add_friend).isShown());
        servers.backend.store.first("users", "userId", "101").addProperty("state", "0");
        ((XRecyclerView) list.findViewById(R.id.xrv)).setRefreshing(true);
        dialog(list.getString(R.string.alert_un_use));
    }
}
