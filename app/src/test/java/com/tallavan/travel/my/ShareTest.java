package com.tallavan.travel.my;

import android.Manifest;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;

import com.tallavan.travel.R;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.fragment.ChatFragment;
import com.tallavan.travel.fragment.InsuranceFragment;
import com.tallavan.travel.fragment.MomentsFragment;
import com.tallavan.travel.fragment.PriceFragment;
import com.tallavan.travel.ui.ContactActivity;
import com.tallavan.travel.ui.FriendsActivity;
import com.tallavan.travel.ui.MainActivity;
import com.tallavan.travel.ui.ShowActivity1;
import com.tallavan.travel.util.SharedPreferenceUtil;
import com.tallavan.travel.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job J17, sharing an invite for a reward: a completed share is recorded as today's. */
public class ShareTest extends MyJobTest {

    /** Not shared yet, with the head picture that signing in keeps (user/<id>/1.jpg), which a share shows. */
    @Before
    public void notSharedYet() throws Exception {
        Config.INSURANCE_AUDIT = 0;
        SharedPreferenceUtil.setRecordString("ShareTime", "");
        File head = new File(Utils.getRootFilePath() + "user/7001/1.jpg");
        head.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(head)) {
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The app started for a registered distributor. */
    private MainActivity registered() {
        MainActivity main = startApp();
        waitFor("the distributor's audit", () -> !MainActivity.checkNeedRegisterNoGotoActivity());
        return main;
    }

    /** The view of the tab's fragment of that type, once the tab shows it. */
    private static View tab(MainActivity main, Class<? extends Fragment> type, int id) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView().findViewById(id);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void aShareFromTheInsuranceTabIsRecorded() {
        MainActivity main = registered();
        tab(main, InsuranceFragment.class, R.id.tv_youshang).performClick();
        tap(main, "微信好友");
        assertEquals(Utils.timeStyleByType("yyyy-MM-dd"), SharedPreferenceUtil.getRecordString("ShareTime"));
    }

    @Test
    public void theMomentsAndInquiryTabsShareToMoments() {
        MainActivity main = registered();
        main.findViewById(R.id.rb_main_moments).performClick();
        waitFor("the moments tab", () -> true);
        tab(main, MomentsFragment.class, R.id.tv_youshang).performClick();
        tap(main, "朋友圈");
        assertEquals(Utils.timeStyleByType("yyyy-MM-dd"), SharedPreferenceUtil.getRecordString("ShareTime"));

        SharedPreferenceUtil.setRecordString("ShareTime", "");
        main.findViewById(R.id.rb_main_ask).performClick();
        settle();
        tab(main, PriceFragment.class, R.id.tv_title_right).performClick();
        tap(main, "朋友圈");
        assertEquals(Utils.timeStyleByType("yyyy-MM-dd"), SharedPreferenceUtil.getRecordString("ShareTime"));
    }

    @Test
    public void aVisitorSharingFromTheInquiryTabIsAskedToSignIn() {
        Utils.saveJson(RuntimeEnvironment.getApplication(), "", "UserJSON");
        Utils.saveJson(RuntimeEnvironment.getApplication(), "", "DistributorJSON");
        MainActivity main = startApp();
        main.findViewById(R.id.rb_main_ask).performClick();
        settle();
        tab(main, PriceFragment.class, R.id.tv_title_right).performClick();
        tap(main, "微信好友");
        started(ShowActivity1.class);
        assertEquals("", SharedPreferenceUtil.getRecordString("ShareTime"));
    }

    @Test
    public void aContactWhoIsNoUserIsInvitedThroughTheShareChooser() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        com.tallavan.travel.inquiry.PhoneContacts.hold("陈七", "139 0000 0099");
        MainActivity main = registered();
        main.findViewById(R.id.rb_main_chat).performClick();
        waitFor("the chat tab", () -> true);
        tab(main, ChatFragment.class, R.id.tv_my_friends).performClick();
        FriendsActivity friends = next(FriendsActivity.class);
        friends.findViewById(R.id.tv_friends_contact).performClick();
        ContactActivity contacts = next(ContactActivity.class);
        waitFor("the phone's contact", () -> shown(contacts, "陈七") != null);
        tap(contacts, "邀请");
        waitFor("the share chooser", () -> shown(contacts, "微信朋友圈") != null);
        assertShows(contacts, "微信好友");
    }
}
