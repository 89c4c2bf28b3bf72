package com.tallavan.travel.signin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.JobTest;
import com.tallavan.travel.choosephoto.util.Bimp;
import com.tallavan.travel.ui.MainActivity;
import com.tallavan.travel.util.Utils;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;


import static org.robolectric.Shadows.shadowOf;

/** Helpers of the sign-in and distributor job tests. */
abstract class SignInJobTest extends JobTest {

    @Before
    public void resetAppState() {
        AppApplication.common = null;
        MainActivity.needRegister = true;
        Bimp.tempSelectBitmap.clear();
    }

    /** True when no activity of that type was asked for (other starts are passed). */
    protected boolean noneStarted(Class<?> type) {
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return false;
            }
        }
        return true;
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        waitFor("the tap to be handled", () -> true);
    }

    /** Taps the shown row or button below root that shows text. */
    protected void tap(View root, String text) {
        waitFor("a view showing " + text, () -> find(root, text) != null);
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        waitFor("the tap to be handled", () -> true);
    }

    static TextView find(View view, String text) {
        return find(view, text, false);
    }

    /** The content of the popup the app shows last. */
    protected View popup() {
        PopupWindow[] shown = new PopupWindow[1];
        waitFor("a popup", () -> (shown[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null && shown[0].isShowing());
        return shown[0].getContentView();
    }

    protected void waitForToast(String text) {
        waitFor("toast " + text, () -> ShadowToast.showedToast(text));
    }

    /** Answers the activity's request for a result, as the started screen would. */
    protected void answer(Activity activity, Intent request, Intent data) {
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        waitFor("the result to be handled", () -> true);
    }

    /** The stand-in's row of that table. */
    protected JsonObject row(String table, String field, String value) {
        return servers.backend.store.first(table, field, value);
    }

    /** The app's saved JSON under that key. */
    protected static JsonObject saved(String key) {
        return GSON.fromJson(Utils.getJson(RuntimeEnvironment.getApplication(), key), JsonObject.class);
    }

    /** A file of the stand-in's file server. */
    protected File served(String path) throws Exception {
        return new File(servers.backend.files(), path);
    }

    /** A picture file on the device. */
    protected static String picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), ("picture " + name).getBytes(StandardCharsets.UTF_8));
        return file.getAbsolutePath();
    }
}
