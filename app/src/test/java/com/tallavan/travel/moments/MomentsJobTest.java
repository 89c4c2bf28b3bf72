package com.tallavan.travel.moments;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonObject;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.JobTest;
import com.tallavan.travel.R;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.fragment.MomentsFragment;
import com.tallavan.travel.ui.MainActivity;
import com.tallavan.travel.util.UploadUtil;


import org.junit.After;
import org.junit.Before;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Helpers of the moments tests: user 7 (distributor 70) signed in at a known place, other distributors and moments. */
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1400dp")
abstract class MomentsJobTest extends JobTest {

    static final double LAT = 22.5, LNG = 114.0;
    private int day;

    @Before
    public void signInHere() {
        signIn("7", "70");
        MainActivity.needRegister = true;
        AppApplication.myLocation = new AMapLocation("");
        AppApplication.myLocation.setLatitude(LAT);
        AppApplication.myLocation.setLongitude(LNG);
    }

    /** Leaves the app's location and register state as a fresh start has them. */
    @After
    public void forgetPlace() {
        AppApplication.myLocation = null;
        MainActivity.needRegister = true;
    }

    /** The app from its start, signed in, switched to tab 1 (moments) once its audit state is in. */
    MainActivity mainOnMoments() {
        MainActivity main = open(MainActivity.class);
        waitFor("the audit status", () -> main.distributor != null);
        ((RadioButton) main.findViewById(R.id.rb_main_moments)).performClick();
        return main;
    }

    void distributor(String userId, String distributorId) {
        JsonObject row = new JsonObject();
        row.addProperty("distributorId", distributorId);
        row.addProperty("userId", userId);
        row.addProperty("distributorName", "旅行社" + distributorId);
        row.addProperty("belongCompany", "公司" + distributorId);
        row.addProperty("isDistributor", "1");
        row.addProperty("auditStatus", "1");
        servers.backend.store.table("distributors").add(row);
    }

    /** A moment posted km kilometres north of (LAT, LNG), each one a day after the one before; returns its shareId. */
    String share(String distributorId, String text, double km) {
        JsonObject row = new JsonObject();
        String id = servers.backend.store.newId();
        row.addProperty("shareId", id);
        row.addProperty("distributorId", distributorId);
        row.addProperty("shareContext", text);
        row.addProperty("shareLatitude", String.valueOf(LAT + km / 111.195));
        row.addProperty("shareLongitude", String.valueOf(LNG));
        row.addProperty("status", "1");
        row.addProperty("createTime", String.format("2024-01-%02d 10:00:00", ++day));
        servers.backend.store.table("shares").add(row);
        return id;
    }

    JsonObject shareRow(String shareId) {
        return servers.backend.store.first("shares", "shareId", shareId);
    }

    void viewed(String shareId, String distributorId) {
        JsonObject row = new JsonObject();
        row.addProperty("shareId", shareId);
        row.addProperty("distributorId", distributorId);
        row.addProperty("createTime", String.format("2024-02-%02d 10:00:00", ++day));
        servers.backend.store.table("shareViewRecords").add(row);
    }

    /** A picture file of this size on the device. */
    static File picture(int width, int height) throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** Puts a picture of the moment on the file server, the way the app's uploader does. */
    void uploaded(String shareId, int width, int height) throws Exception {
        boolean[] done = {false};
        UploadUtil.getInstance().setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
            public void onUploadDone(int responseCode, String message) {
                done[0] = true;
            }

            public void onUploadProcess(int uploadSize) {
            }

            public void initUpload(int fileSize) {
            }
        });
        UploadUtil.getInstance().uploadFile(picture(width, height).getPath(), "1.jpg", "image",
                Config.UPLOAD_URL + "u.jsp", "etour/distributor/shareLine/" + shareId + "/");
        waitFor("the upload", () -> done[0]);
    }

    /** The texts of the shown views with this id, in screen order. */
    static List<String> texts(View view, int id) {
        List<String> found = new ArrayList<>();
        if (view.getId() == id && view instanceof TextView && view.isShown()) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return found;
    }

    static boolean shows(View view, String text) {
        return find(view, text, true) != null;
    }

    /** Tab 1's page. */
    static View moments(MainActivity main) {
        for (android.support.v4.app.Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof MomentsFragment) {
                return page.getView();
            }
        }
        throw new AssertionError("no moments page");
    }

    /** The view with this id (the row itself for NO_ID) in the row of the list (a RecyclerView) that shows the text. */
    static View inRow(View list, String text, int id) {
        ViewGroup rows = (ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i), text)) {
                return id == View.NO_ID ? rows.getChildAt(i) : rows.getChildAt(i).findViewById(id);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The window of the dialog fragment shown under this tag. */
    static View dialog(Activity activity, String tag) {
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    static void tapDialog(Activity activity, String tag, int button) {
        dialog(activity, tag).findViewById(button).performClick();
    }
}
