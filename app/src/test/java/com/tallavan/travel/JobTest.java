package com.tallavan.travel;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tallavan.travel.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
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

    @Before
    public void startServers() throws Exception {
        servers = Servers.start();
        AppApplication.getInstance().setUserInfo(null);
        AppApplication.getInstance().setDistributor(null);
    }

    @After
    public void stopServers() {
        servers.stop();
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

    /** Creates, starts and resumes an activity, as Android does when it is opened. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next activity the app asked to start, or null. */
    protected Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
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
