package com.tallavan.travel.chat;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.JobTest;
import com.tallavan.travel.db.PersistentSynUtils;
import com.tallavan.travel.ice.IceApplication;
import com.tallavan.travel.receiver.IceService;
import com.tallavan.travel.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import Demo.Message;
import Demo.TomPrx;
import Demo.TomPrxHelper;
import Demo._AppDisp;
import Ice.Communicator;
import Ice.Current;
import Ice.Identity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the chat tests: the signed-in user ME talks through the chat stand-in with clients of
 * the test's own (Peer). Every test starts with the app's static chat, badge and database state
 * reset, and ends with every Ice communicator it started destroyed.
 */
public abstract class ChatJobTest extends JobTest {

    static final String ME = "201", PEER = "202";

    private final List<Peer> peers = new ArrayList<>();

    @Before
    public void resetChat() throws Exception {
        for (String registered : new String[]{"screenBroadFlag", "networkConnectFlag"}) {
            Field field = MainActivity.class.getDeclaredField(registered);
            field.setAccessible(true);
            field.setBoolean(null, false);
        }
        AppApplication.isConnectICE = 0;
        IceApplication.isLogout = false;
        MainActivity.readCount = 0;
        MainActivity.priceCount = 0;
        PersistentSynUtils.getM_access().close();
    }

    @After
    public void stopChat() throws Exception {
        destroyScreens();
        for (Peer peer : peers) {
            peer.communicator.destroy();
        }
        Thread thread = AppApplication.iceConnectThread;
        if (AppApplication.iceApplication != null) {
            for (String name : new String[]{"_communicator", "_proxy"}) {
                Field field = IceApplication.class.getDeclaredField(name);
                field.setAccessible(true);
                if (field.get(AppApplication.iceApplication) instanceof Communicator) {
                    ((Communicator) field.get(AppApplication.iceApplication)).destroy();
                }
                field.set(AppApplication.iceApplication, null);
            }
        }
        if (thread != null) {
            thread.join(5000);
        }
        AppApplication.iceConnectThread = null;
    }

    /** ME signed in, on MainActivity. */
    protected MainActivity main() {
        signIn(ME, "D" + ME);
        return open(MainActivity.class);
    }

    /** Runs the IceService the app asked to start, as Android would, and waits for registration. */
    protected void connect() {
        Robolectric.buildService(IceService.class, startedService(IceService.class)).create().startCommand(0, 1);
        waitFor("the chat registration", () -> AppApplication.isConnectICE == 1);
    }

    /** The next service of the given class the app asked to start, or null. */
    protected static Intent startedService(Class<?> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && !type.getName().equals(intent.getComponent().getClassName())) {
        }
        return intent;
    }

    /** The next activity the app asked to start that is of the given class, or null. */
    protected Intent nextStarted(Class<?> type) {
        Intent intent;
        while ((intent = nextStarted()) != null && !type.getName().equals(intent.getComponent().getClassName())) {
        }
        return intent;
    }

    /** Another app comes to the front (the app is in the foreground at the start). */
    protected static void background() {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
                Process.myPid(), new String[]{app.getPackageName()});
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(info));
    }

    protected Peer peer(String userId) {
        Peer peer = new Peer(userId);
        peers.add(peer);
        return peer;
    }

    /** The visible text views under view whose text contains text. */
    static List<TextView> texts(View view, String text) {
        List<TextView> found = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i), text));
            }
        }
        return found;
    }

    /** Another user's chat client, registered with the chat stand-in as the app registers. */
    static class Peer extends _AppDisp {
        final String userId;
        final List<Message> got = new CopyOnWriteArrayList<>();
        final Communicator communicator = Ice.Util.initialize();
        final Identity ident = Ice.Util.stringToIdentity(UUID.randomUUID().toString());
        final TomPrx tom;

        Peer(String userId) {
            this.userId = userId;
            tom = TomPrxHelper.checkedCast(communicator.stringToProxy("tom:tcp -h 127.0.0.1 -p " + IceService.PORT));
            Ice.ObjectAdapter adapter = communicator.createObjectAdapter("");
            adapter.add(this, ident);
            adapter.activate();
            tom.ice_getConnection().setAdapter(adapter);
            tom.addClient(ident, userId);
        }

        /** Sends text to a user, with the sender's session as the app puts it in context. */
        void send(String to, String text, String time) {
            JsonObject session = new JsonObject();
            session.addProperty("name", "旅行社D" + userId);
            session.addProperty("companyName", "公司D" + userId);
            session.addProperty("lastword", text);
            session.addProperty("time", time);
            tom.addMsg(ident, new Message(text, userId, to, UUID.randomUUID().toString(), session.toString()));
        }

        @Override
        public void receive(Message msg, Current current) {
            got.add(msg);
        }

        @Override
        public void receiveList(Message[] msgs, Current current) {
            got.addAll(Arrays.asList(msgs));
        }
    }
}
