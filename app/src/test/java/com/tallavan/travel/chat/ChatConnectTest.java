package com.tallavan.travel.chat;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.receiver.IceService;
import com.tallavan.travel.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job J10, connecting: after sign-in the app registers with the chat server and keeps the link. */
public class ChatConnectTest extends ChatJobTest {

    @Test
    public void signedInUserRegistersAndTheDisconnectedHeaderHides() {
        MainActivity main = main();
        main.findViewById(R.id.rb_main_chat).performClick();
        waitFor("the disconnected header", () -> main.findViewById(R.id.view_chat_title_center).isShown());
        connect();
        View header = main.findViewById(R.id.view_chat_title_center);
        waitFor("the header to hide", () -> header.getVisibility() == View.GONE);
        AppApplication.isConnectICE = 0;
        waitFor("a heartbeat", () -> AppApplication.isConnectICE == 1);
        assertEquals(View.GONE, header.getVisibility());
    }

    @Test
    public void linkStaysDownWithoutNetworkOrChatServer() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo up = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        MainActivity main = main();
        assertEquals(-1, AppApplication.isConnectICE);
        assertNull(startedService(IceService.class));
        shadowOf(network).setActiveNetworkInfo(up);
        servers.chat.stop();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Robolectric.buildService(IceService.class, startedService(IceService.class)).create().startCommand(0, 1);
        Thread thread = AppApplication.iceConnectThread;
        waitFor("the attempt to end", () -> !thread.isAlive());
        assertEquals(0, AppApplication.isConnectICE);
        main.findViewById(R.id.rb_main_chat).performClick();
        waitFor("the disconnected header", () -> main.findViewById(R.id.view_chat_title_center).isShown());
    }

    @Test
    public void signOutLeavesTheChatServerAndMessagesWaitForTheNextSignIn() {
        MainActivity main = main();
        connect();
        main.findViewById(R.id.rb_main_my).performClick();
        waitFor("the sign-out item", () -> main.findViewById(R.id.tv_logout) != null && main.findViewById(R.id.tv_logout).isShown());
        waitForRequests();
        main.findViewById(R.id.tv_logout).performClick();
        waitFor("the sign-out question", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor("signed out", () -> AppApplication.getLoginUser() == null && main.isFinishing());
        destroy(main);
        assertEquals(0, AppApplication.isConnectICE);
        Peer peer = peer(PEER);
        peer.send(ME, "你好", "2018-05-01 10:00:00");
        peer.send(ME, "在吗", "2018-05-01 10:00:01");
        MainActivity again = main();
        connect();
        TextView badge = again.findViewById(R.id.tv_msg_count);
        waitFor("the messages kept while away", () -> badge.getText().toString().equals("2"));
    }
}
