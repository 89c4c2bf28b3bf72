package com.tallavan.travel.signin;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tallavan.travel.R;
import com.tallavan.travel.choosephoto.ui.AlbumActivity;
import com.tallavan.travel.choosephoto.util.ImageItem;
import com.tallavan.travel.ui.MainActivity;
import com.tallavan.travel.ui.ScanActivity;
import com.tallavan.travel.util.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job J18: binding to a distributor by the QR code of its invitation, picked from the album. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest extends SignInJobTest {

    /** A picture of the QR code of a distributor's invitation link. */
    private static String invitation(String distributorId) throws Exception {
        String link = "https://api.travel.example/userShare/invite.jsp?user="
                + Base64.getEncoder().encodeToString(distributorId.getBytes(StandardCharsets.UTF_8));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), distributorId + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Utils.createQRCode(link, 300, 300).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private void scan(ScanActivity scan, String picture) {
        click(scan, R.id.tv_right);
        answer(scan, started(AlbumActivity.class.getName()), new Intent().putExtra("image", new ImageItem(picture)));
    }

    @Test
    public void aScannedInvitationBindsItsDistributor() throws Exception {
        signIn("502", "D502");
        signIn("501", "D501");
        ScanActivity scan = open(ScanActivity.class);
        scan(scan, invitation("D502"));
        started(MainActivity.class.getName());
        assertEquals("D502", saved("DistributorJSON").get("distributorId").getAsString());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void anUnknownDistributorOrAPictureWithoutACodeBindsNothing() throws Exception {
        signIn("503", "D503");
        ScanActivity scan = open(ScanActivity.class);
        scan(scan, invitation("D999"));
        waitForToast("未匹配到分销商。");
        scan(scan, picture("plain.jpg"));
        waitForToast("图片格式错误.");
        assertEquals("D503", saved("DistributorJSON").get("distributorId").getAsString());
        assertTrue(noneStarted(MainActivity.class));
    }
}
