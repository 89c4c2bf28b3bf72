package com.tallavan.travel.identity;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tallavan.travel.JobTest;
import com.tallavan.travel.R;
import com.tallavan.travel.db.PersistentSynUtils;
import com.tallavan.travel.idcertification.FileUtil;
import com.tallavan.travel.idcertification.IdentificationActivity;
import com.tallavan.travel.paywx.WXPayUtil;
import com.tallavan.travel.widget.dialog.ShowDialog;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the real-name certification tests: user 2001 signed in, the phone's camera, the identification screen. */
abstract class IdentityJobTest extends JobTest {

    static final String NAME = "张三", ID_CARD = "110105199003071239";

    @Before
    public void resetState() {
        WXAPIFactory.setPays(false);
        WXPayUtil.WXPayMark = "";
        PersistentSynUtils.getM_access().close();
    }

    /** Signs user 2001 in; paid: its certification fee is paid, as WeChat pay's server tells the backend. */
    protected void user(boolean paid) {
        signIn("2001", "3001");
        if (paid) {
            JsonObject fee = new JsonObject();
            fee.addProperty("payOrderId", "V1");
            fee.addProperty("userId", "2001");
            fee.addProperty("status", 3);
            servers.backend.store.table("validationFees").add(fee);
        }
    }

    /** Types into the edit field of an ItemCommonView row, after tapping the row as a user does. */
    protected static void type(Activity activity, int row, String text) {
        activity.findViewById(row).performClick();
        ((EditText) activity.findViewById(row).findViewById(R.id.et_value)).setText(text);
    }

    /**
     * Opens the identification screen with that intent, lets the back camera record the code for
     * its 4 seconds (the camera runs on Robolectric's shadows; the device's video is the bytes
     * given, none when null) and returns the screen.
     */
    protected IdentificationActivity identify(Intent intent, byte[] video, String readCode) throws Exception {
        FileUtil.pathVedio = null;
        if (video != null) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(0, info);
            ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW, ShadowCamcorderProfile.createProfile(4, CamcorderProfile.QUALITY_LOW,
                    MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 500000, 30, 640, 480, MediaRecorder.AudioEncoder.AAC, 64000, 44100, 1));
        }
        IdentificationActivity screen = open(IdentificationActivity.class, intent);
        waitFor("the lip-language code", () -> screen.code != null);
        if (video != null) {
            File dir = screen.getExternalCacheDir() != null ? screen.getExternalCacheDir() : screen.getCacheDir();
            Files.write(new File(dir, "identity.mp4").toPath(), video);
        }
        if (readCode != null) {
            screen.code = readCode;
        }
        screen.findViewById(R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return screen;
    }

    protected IdentificationActivity identify(String name, String idCard, byte[] video, String readCode) throws Exception {
        return identify(new Intent(RuntimeEnvironment.getApplication(), IdentificationActivity.class)
                .putExtra("icv_name", name).putExtra("icv_idCard", idCard), video, readCode);
    }

    /** Waits for the screen's result dialog and returns it. */
    protected DialogFragment resultDialog(Activity activity) {
        DialogFragment[] dialog = new DialogFragment[1];
        waitFor("the result dialog", () -> (dialog[0] = (DialogFragment) activity.getFragmentManager().findFragmentByTag(ShowDialog.TAG)) != null
                && dialog[0].getDialog() != null && dialog[0].getDialog().isShowing());
        return dialog[0];
    }

    protected static String text(DialogFragment dialog) {
        return ((TextView) dialog.getDialog().findViewById(R.id.wb_message)).getText().toString();
    }

    protected static View button(DialogFragment dialog) {
        return dialog.getDialog().findViewById(R.id.wb_right);
    }

    /** A private field of the app's object, for state a screen keeps but does not show. */
    protected static Object field(Object of, String name) {
        try {
            java.lang.reflect.Field field = of.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(of);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
