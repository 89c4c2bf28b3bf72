package com.tallavan.travel.my;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import com.google.gson.JsonObject;
import com.tallavan.travel.JobTest;
import com.tallavan.travel.R;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.util.UploadUtil;
import com.tallavan.travel.ui.MainActivity;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the my-tab job tests: the app started for user 7001 of distributor 8001 (seed my.json). */
abstract class MyJobTest extends JobTest {

    /** User 7001 as the stand-in keeps it. */
    protected JsonObject user;

    @Before
    public void signInUser() {
        user = signIn("7001", "8001");
    }

    /** The app started, with its 我 tab open. */
    protected MainActivity myTab() {
        MainActivity main = startApp();
        main.findViewById(R.id.rb_main_my).performClick();
        waitFor("the user's name", () -> shown(main, "用户7001") != null);
        return main;
    }

    /** Taps the shown view that reads text. */
    protected void tap(Activity activity, String text) {
        TextView[] view = new TextView[1];
        waitFor(text + " to be shown", () -> (view[0] = shown(activity, text, true)) != null);
        view[0].performClick();
        waitFor("the tap to be handled", () -> true);
    }

    /** Runs the main looper for about a second, for replies that change nothing to wait for. */
    protected static void settle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Answers the activity's last request for a result, as the started screen would. */
    protected void answer(Activity activity, Intent request, Intent data) {
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
    }

    /** Puts a file of size bytes on the stand-in's file server, through the app's uploader. */
    protected void put(String dir, String name, int size) throws Exception {
        File file = File.createTempFile("upload", ".bin");
        Files.write(file.toPath(), new byte[size]);
        int[] code = new int[1];
        UploadUtil.getInstance().setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
            @Override
            public void onUploadDone(int responseCode, String message) {
                code[0] = responseCode;
            }

            @Override
            public void onUploadProcess(int uploadSize) {
            }

            @Override
            public void initUpload(int fileSize) {
            }
        });
        UploadUtil.getInstance().uploadFile(file.getPath(), name, "file", Config.UPLOAD_URL + "u.jsp", dir);
        waitFor("the upload", () -> code[0] == UploadUtil.UPLOAD_SUCCESS_CODE);
    }

    protected static void assertShows(Activity activity, String text) {
        assertNotNull("shows " + text, shown(activity, text));
    }
}
