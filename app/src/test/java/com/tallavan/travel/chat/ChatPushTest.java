package com.tallavan.travel.chat;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.receiver.IceService;
import com.tallavan.travel.service.XSService;
import com.tallavan.travel.ui.MainActivity;
import com.tallavan.travel.util.BdSpeekManager;
import com.tallavan.travel.util.Utils;
import com.tencent.android.tpush.XGPushManager;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job J19: pushed inquiries and chat messages, and the service that keeps push registered. */
public class ChatPushTest extends ChatJobTest {

    private static final String INQUIRY = "{\"data\":{\"type\":\"1\"}}", CHAT = "{\"data\":{\"type\":\"2\",\"dot\":3}}";

    private final Application app = RuntimeEnvironment.getApplication();
    private final AtomicInteger spoken = new AtomicInteger();

    @Before
    public void countSpeech() {
        SpeechSynthesizer.getInstance().setSpeechSynthesizerListener((SpeechSynthesizerListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{SpeechSynthesizerListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onSpeechStart")) {
                        spoken.incrementAndGet();
                    }
                    return null;
                }));
    }

    @After
    public void restoreSpeech() {
        SpeechSynthesizer.getInstance().setSpeechSynthesizerListener(BdSpeekManager.getInstance());
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** An XG pass-through message to ME, handled before the next step. */
    private void push(String title, String content, String custom) {
        assertTrue(XGPushManager.deliverTextMessage(app, ME, title, content, custom));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void xgInquiryIsSpokenAndNotifiedWithItsTab() {
        main();
        Utils.saveBooleanJson(app, true, "PushJSON");
        Utils.saveBooleanJson(app, true, "PushYuYin");
        background();
        assertTrue(XGPushManager.deliverTextMessage(app, ME, "新询价", "张三，求三亚五日游报价", INQUIRY));
        waitFor("the notification", () -> notifications().getNotification(12) != null);
        assertEquals("2", Utils.getJson(app, "PushTag"));
        assertEquals(1, spoken.get());
    }

    @Test
    public void freshInstallKeepsXgOnTheUserAndNotifiesTheInquiry() {
        signIn(ME, "D" + ME);
        startApp();
        Robolectric.buildService(XSService.class, startedService(XSService.class)).create().startCommand(0, 1);
        background();
        assertTrue(XGPushManager.deliverTextMessage(app, ME, "新询价", "张三，求报价", INQUIRY));
        waitFor("the notification", () -> notifications().getNotification(12) != null);
    }

    @Test
    public void xgFollowsThePushSwitchAndTheForeground() {
        MainActivity main = main();
        TextView inquiries = main.findViewById(R.id.tv_price_msg_count);
        Utils.saveBooleanJson(app, false, "PushJSON");
        push("新询价", "张三，求报价", INQUIRY);
        assertFalse(inquiries.isShown());
        Utils.saveBooleanJson(app, true, "PushJSON");
        push("新询价", "李四，求报价", INQUIRY);
        waitFor("the inquiry tab's count", inquiries::isShown);
        push("新消息", "王五：在吗", CHAT);
        background();
        push("新消息", "王五：在吗", CHAT);
        waitFor("the chat notification", () -> notifications().getNotification(11) != null);
        assertEquals("3", Utils.getJson(app, "PushTag"));
        assertNull(notifications().getNotification(12));
        assertEquals(1, notifications().size());
        assertEquals(1, spoken.get());
    }

    @Test
    public void miPushAccountInquiryIsSpokenAndAliasChatIsNotified() {
        main();
        MiPushClient.registerPush(app, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        MiPushClient.setUserAccount(app, ME, null);
        MiPushClient.setAlias(app, ME, null);
        Utils.saveBooleanJson(app, true, "PushYuYin");
        background();
        MiPushMessage inquiry = new MiPushMessage();
        inquiry.setUserAccount(ME);
        inquiry.setTitle("新询价");
        inquiry.setContent("张三，求报价");
        assertTrue(MiPushClient.deliver(app, inquiry));
        waitFor("the inquiry notification", () -> notifications().getNotification(11) != null);
        assertEquals("2", Utils.getJson(app, "PushTag"));
        assertEquals(1, spoken.get());
        MiPushMessage chat = new MiPushMessage();
        chat.setAlias(ME);
        chat.setNotified(true);
        chat.setTitle("新消息");
        chat.setContent("王五：在吗");
        chat.getExtra().put("data", "{\"dot\":2}");
        assertTrue(MiPushClient.deliver(app, chat));
        waitFor("the chat notification", () -> "3".equals(Utils.getJson(app, "PushTag")));
        assertEquals("新消息", notifications().getNotification(11).extras.getString("android.title"));
    }

    @Test
    public void miPushChatReconnectsALostChatLink() {
        main();
        connect();
        MiPushClient.registerPush(app, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        MiPushClient.setAlias(app, ME, null);
        MiPushMessage chat = new MiPushMessage();
        chat.setAlias(ME);
        chat.setNotified(true);
        chat.setContent("王五：在吗");
        assertTrue(MiPushClient.deliver(app, chat));
        assertNull(startedService(IceService.class));
        servers.chat.stop();
        waitFor("the link to close", () -> AppApplication.isConnectICE == 0);
        assertTrue(MiPushClient.deliver(app, chat));
        assertEquals(ME, startedService(IceService.class).getStringExtra("id"));
    }

    @Test
    public void bootAndNetworkChangesStartTheServiceThatRegistersPush() {
        signIn(ME, "D" + ME);
        Utils.saveBooleanJson(app, true, "PushJSON");
        XGPushManager.unregisterPush(app);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent service = startedService(XSService.class);
        Robolectric.buildService(XSService.class, service).create().startCommand(0, 1);
        assertTrue(XGPushManager.deliverTextMessage(app, ME, "新消息", "王五：在吗", CHAT));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(XSService.class.getName(), startedService(XSService.class).getComponent().getClassName());
    }
}
