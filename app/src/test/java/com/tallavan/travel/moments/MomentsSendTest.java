package com.tallavan.travel.moments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.tallavan.travel.R;
import com.tallavan.travel.choosephoto.util.Bimp;
import com.tallavan.travel.ui.MainActivity;
import com.tallavan.travel.ui.MomentsSendActivity;
import com.tallavan.travel.widget.dialog.ShareDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job J8, posting: MomentsSendActivity from tab 1, text and photos, then the list shows the new moment. */
public class MomentsSendTest extends MomentsJobTest {

    /** The send screen as tab 1 opens it, with the photo picker it opens at once answered with these photos. */
    private MomentsSendActivity sendScreen(MainActivity main, String... photos) {
        Bimp.tempSelectBitmap.clear();
        main.findViewById(R.id.view_moment_send).performClick();
        MomentsSendActivity send = open(MomentsSendActivity.class, nextStarted());
        Intent picker = shadowOf(send).getNextStartedActivity();
        ArrayList<String> picked = new ArrayList<>();
        Collections.addAll(picked, photos);
        shadowOf(send).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        return send;
    }

    @Test
    public void postTextAndPhotoThenTheListShowsIt() throws Exception {
        MainActivity main = mainOnMoments();
        View list = moments(main).findViewById(R.id.xrv);
        MomentsSendActivity send = sendScreen(main, picture(40, 30).getPath());
        ((EditText) send.findViewById(R.id.et_moments_content)).setText("今天出团");
        send.findViewById(R.id.btn_moments_send).performClick();
        waitFor("the post to finish", send::isFinishing);
        JsonObject share = servers.backend.store.table("shares").get(0);
        assertEquals("今天出团", share.get("shareContext").getAsString());
        assertEquals(String.valueOf(LAT), share.get("shareLatitude").getAsString());
        waitFor("the new moment with its photo", () -> shows(list, "旅行社70")
                && ((GridView) inRow(list, "旅行社70", R.id.mgv_moments)).getChildCount() == 1);
    }

    @Test
    public void anEmptyPostIsRefusedAndARefusedOneOffersSharing() throws Exception {
        MainActivity main = mainOnMoments();
        MomentsSendActivity send = sendScreen(main);
        ((EditText) send.findViewById(R.id.et_moments_content)).setText("   ");
        send.findViewById(R.id.btn_moments_send).performClick();
        assertEquals("请输入内容或添加图片", ShadowToast.getTextOfLatestToast());
        servers.backend.store.table("distributors").clear();
        ((EditText) send.findViewById(R.id.et_moments_content)).setText("发不出去");
        send.findViewById(R.id.btn_moments_send).performClick();
        waitFor("the sharing offer", () -> send.getFragmentManager().findFragmentByTag(ShareDialog.TAG) != null);
        assertTrue(shows(dialog(send, ShareDialog.TAG), "发布未成功"));
        assertFalse(send.isFinishing());
        assertTrue(servers.backend.store.table("shares").isEmpty());
    }
}
