package com.tallavan.travel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tallavan.travel.manager.EventBusManager;
import com.tallavan.travel.ui.MainActivity;
import com.tallavan.travel.ui.WelcomeActivity;
import com.tallavan.travel.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.host.Servers;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's job tests: the stand-in servers run on the ports the app's settings name, the
 * app runs under Robolectric, and the main looper is run while the app's own threads talk to them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    static {
        Servers.takeFreePorts();
    }

    protected Servers servers;

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startServers() throws Exception {
        servers = Servers.start();
        AppApplication.getInstance().setUserInfo(null);
        AppApplication.getInstance().setDistributor(null);
        AppApplication.unUse = false;
        // a fresh event bus: the screens of earlier tests must not take this test's events
        Field bus = EventBusManager.class.getDeclaredField("mInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @After
    public void stopServers() throws Exception {
        // requests still open belong to this test's screens: they are not answered into the next test
        Field field = AppApplication.class.getDeclaredField("requestQueue");
        field.setAccessible(true);
        RequestQueue queue = (RequestQueue) field.get(null);
        if (queue != null) {
            queue.cancelAll(request -> true);
            queue.stop();
            field.set(null, null);
        }
        destroyScreens();
        servers.stop();
    }

    /** Ends the activities the test opened and has not ended, as Android does once they have finished. */
    protected void destroyScreens() {
        for (ActivityController<?> controller : new ArrayList<>(opened)) {
            destroy(controller.get());
        }
    }

    /** Ends an activity the test opened, as Android does once it has finished. */
    protected void destroy(Activity activity) {
        for (ActivityController<?> controller : new ArrayList<>(opened)) {
            if (controller.get() == activity) {
                opened.remove(controller);
                try {
                    controller.pause().stop().destroy();
                } catch (RuntimeException e) {
                    // a screen the app had finished already
                }
            }
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Runs the main looper until the app's requests are answered. */
    protected void waitForRequests() {
        waitFor("the app's requests", () -> {
            RequestQueue queue;
            try {
                Field field = AppApplication.class.getDeclaredField("requestQueue");
                field.setAccessible(true);
                queue = (RequestQueue) field.get(null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            boolean[] open = {false};
            if (queue != null) {
                queue.cancelAll(request -> {
                    open[0] = true;
                    return false;
                });
            }
            return !open[0];
        });
    }

    /** Creates, starts and resumes an activity, as Android does when it is opened. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next activity the app asked to start, or null. */
    protected Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The intent the launcher starts the app with. */
    protected static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
    }

    /** The app started from its launcher, past the splash. */
    protected MainActivity startApp() {
        open(WelcomeActivity.class, launcher());
        return next(MainActivity.class);
    }

    /** Waits for the app to start an activity of that type, and opens it. */
    protected <T extends Activity> T next(Class<T> type) {
        return open(type, started(type));
    }

    protected Intent started(Class<?> type) {
        return started(type.getName());
    }

    /** Waits for the app to start an activity of that class or action; earlier starts of others are passed. */
    protected Intent started(String name) {
        Intent[] next = new Intent[1];
        waitFor(name + " to be started", () -> (next[0] = nextStarted()) != null && (name.equals(next[0].getAction())
                || next[0].getComponent() != null && next[0].getComponent().getClassName().equals(name)));
        return next[0];
    }

    /** The first shown text view under view whose text is text (exact) or contains it, or null. */
    protected static TextView find(View view, String text, boolean exact) {
        String shows = view instanceof TextView && view.isShown() ? ((TextView) view).getText().toString() : "";
        if (exact ? shows.equals(text) : shows.contains(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text, exact);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown text view that contains text, in the open dialogs (latest first) or the activity, or null. */
    protected static TextView shown(Activity activity, String text) {
        return shown(activity, text, false);
    }

    protected static TextView shown(Activity activity, String text, boolean exact) {
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        Collections.reverse(dialogs);
        for (Dialog dialog : dialogs) {
            TextView view = dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text, exact) : null;
            if (view != null) {
                return view;
            }
        }
        return find(activity.getWindow().getDecorView(), text, exact);
    }

    /**
     * A registered distributor signed in: the stand-in knows the user and the distributor, and the
     * app holds the state its sign-in stores (UserJSON, DistributorJSON).
     */
    protected JsonObject signIn(String userId, String distributorId) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", userId);
        user.addProperty("userName", "用户" + userId);
        user.addProperty("wxnickname", "微信" + userId);
        user.addProperty("userPhone", "13800000" + userId.substring(Math.max(0, userId.length() - 3)));
        user.addProperty("userType", "0");
        user.addProperty("unionid", "union-" + userId);
        user.addProperty("distributorId", distributorId);
        user.addProperty("money", "0");
        JsonObject distributor = new JsonObject();
        distributor.addProperty("distributorId", distributorId);
        distributor.addProperty("userId", userId);
        distributor.addProperty("unionId", "union-" + userId);
        distributor.addProperty("distributorName", "旅行社" + distributorId);
        distributor.addProperty("telePhone", user.get("userPhone").getAsString());
        distributor.addProperty("belongCompany", "公司" + distributorId);
        distributor.addProperty("auditStatus", "1");
        servers.backend.store.table("users").add(user);
        servers.backend.store.table("distributors").add(distributor);
        JsonObject info = new JsonObject();
        info.add("etour", user);
        Utils.saveJson(RuntimeEnvironment.getApplication(), info.toString(), "UserJSON");
        Utils.saveJson(RuntimeEnvironment.getApplication(), distributor.toString(), "DistributorJSON");
        return user;
    }

    protected static final Gson GSON = new Gson();
}
