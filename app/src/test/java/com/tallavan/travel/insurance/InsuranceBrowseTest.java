package com.tallavan.travel.insurance;

import android.content.Intent;
import android.view.View;

import com.tallavan.travel.R;
import com.tallavan.travel.bean.ChatSession;
import com.tallavan.travel.ui.ChatActivity;
import com.tallavan.travel.ui.MainActivity;
import com.tallavan.travel.ui.ShowActivity1;
import com.tallavan.travel.ui.ZaZhiActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Job J5 browse: the insurance tab's groups and products, the official service and the magazine. */
public class InsuranceBrowseTest extends InsuranceJobTest {

    @Test
    public void signedInUserFiltersByGroupAndReachesServiceAndMagazine() {
        signIn("31", "310");
        View root = main().getWindow().getDecorView();
        tap(root, "国内旅游");
        waitFor("the group's products", () -> find(root, "境外旅游保险") == null);
        assertNotNull(find(root, "国内旅游保险"));
        tap(root, "全部");
        waitFor("all products", () -> find(root, "境外旅游保险") != null);
        root.findViewById(R.id.fab).performClick();
        ChatSession service = (ChatSession) started(ChatActivity.class).getSerializableExtra("chatSession");
        assertEquals("10000_31", service.getSessionId());
        root.findViewById(R.id.view_zazhi).performClick();
        assertNotNull(open(ZaZhiActivity.class, started(ZaZhiActivity.class)).findViewById(R.id.toolbar));
    }

    @Test
    public void signedInUserWithNoServiceUserOpensTheProductsAndTheChatTab() {
        servers.backend.store.first("users", "userId", "10000").addProperty("service", "0");
        signIn("31", "310");
        MainActivity main = main();
        assertNotNull(find(main.getWindow().getDecorView(), "国内旅游保险"));
        main.findViewById(R.id.rb_main_chat).performClick();
        waitFor("the chat tab", () -> main.findViewById(R.id.tv_my_friends) != null);
        settle();
    }

    @Test
    public void visitorFiltersByGroupAndIsAskedToSignInForServiceAndMagazine() {
        View root = main().getWindow().getDecorView();
        tap(root, "境外旅游");
        waitFor("the group's products", () -> find(root, "国内旅游保险") == null);
        assertNotNull(find(root, "境外旅游保险"));
        root.findViewById(R.id.fab).performClick();
        started(ShowActivity1.class);
        root.findViewById(R.id.view_zazhi).performClick();
        Intent signIn = started(ShowActivity1.class);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, signIn.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
