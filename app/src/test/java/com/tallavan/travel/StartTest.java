package com.tallavan.travel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tallavan.travel.config.Config;
import com.tallavan.travel.ui.MainActivity;
import com.tallavan.travel.ui.WelcomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job J1: the splash asks the remote config, then MainActivity shows the insurance products. */
public class StartTest extends JobTest {

    static boolean shows(View view, String text) {
        return find(view, text, false) != null;
    }

    @Test
    public void splashThenMainActivityWithTheServersProducts() {
        Config.INSURANCE_AUDIT = 0;
        servers.backend.store.seed.getAsJsonObject("config").getAsJsonObject("common").addProperty("insuranceAudit", 1);
        open(WelcomeActivity.class, launcher());
        Intent[] next = new Intent[1];
        waitFor("MainActivity to be started", () -> (next[0] = nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(1, Config.INSURANCE_AUDIT);
        Activity main = open(MainActivity.class, next[0]);
        waitFor("the products", () -> shows(main.getWindow().getDecorView(), "境外旅游保险"));
        assertTrue(shows(main.getWindow().getDecorView(), "国内旅游"));
    }

    @Test
    public void serverUnreachableStillReachesMainActivity() {
        Config.INSURANCE_AUDIT = 0;
        servers.stop();
        open(WelcomeActivity.class, launcher());
        Intent[] next = new Intent[1];
        waitFor("MainActivity to be started", () -> (next[0] = nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(0, Config.INSURANCE_AUDIT);
        open(MainActivity.class, next[0]);
    }
}
