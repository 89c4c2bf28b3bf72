package com.tallavan.travel.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.ui.LoginActivity;
import com.tallavan.travel.ui.MainActivity;
import com.tallavan.travel.ui.ShowActivity1;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job J13, the 我 tab: the user's profile, invite QR code and head picture. */
public class MyTabTest extends MyJobTest {

    @Test
    public void showsTheUserAndUploadsANewHeadPicture() throws Exception {
        MainActivity main = myTab();
        assertShows(main, "13800000001");
        Bitmap qr = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.iv_zxing)).getDrawable()).getBitmap();
        int[] pixels = new int[500 * 500];
        qr.getPixels(pixels, 0, 500, 0, 0, 500, 500);
        assertEquals("https://api.travel.example/userShare/invite.jsp?userId=7001", new QRCodeReader()
                .decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(500, 500, pixels)))).getText());

        main.findViewById(R.id.iv_head).performClick();
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag("从相册选择").performClick();
        Intent pick = started(Intent.ACTION_PICK);
        answer(main, pick, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = started("com.android.camera.action.CROP");
        answer(main, crop, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        URL head = new URL(Config.UPLOAD_URL + "f?f=/etour/user/7001/1.jpg");
        waitFor("the head picture on the file server", () -> status(head) == 200);
    }

    @Test
    public void aStoppedAccountGetsTheDialogAndAnUnboundPhoneLeadsToBinding() {
        user.addProperty("userPhone", "");
        MainActivity main = myTab();
        main.findViewById(R.id.tv_my_phone).performClick();
        assertEquals(LoginActivity.class.getName(), started(LoginActivity.class).getComponent().getClassName());

        user.addProperty("state", "0");
        main.findViewById(R.id.rb_main_travel).performClick();
        main.findViewById(R.id.rb_main_my).performClick();
        waitFor("the stopped-account dialog", () -> shown(main, "您的账号已被停用") != null);
    }

    @Test
    public void signingOutForgetsTheUserAndItsPushes() {
        MainActivity main = myTab();
        assertTrue(XGPushManager.deliverTextMessage(main, "7001", "t", "c", "{}"));
        waitForRequests();
        tap(main, "退出登录");
        tap(main, "确定");
        started(ShowActivity1.class);
        assertTrue(main.isFinishing());
        assertNull(AppApplication.getLoginUser());
        assertNull(AppApplication.getDistributor());
        assertFalse(XGPushManager.deliverTextMessage(main, "7001", "t", "c", "{}"));
    }

    static int status(URL url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            return connection.getResponseCode();
        } catch (Exception e) {
            return -1;
        }
    }
}
