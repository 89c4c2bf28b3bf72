package com.tallavan.travel.inquiry;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;

import com.google.gson.JsonObject;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.JobTest;
import com.tallavan.travel.R;
import com.tallavan.travel.ui.MainActivity;
import com.tallavan.travel.util.Utils;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;

/** Helpers of the inquiry, partner, friend and profile tests: the app's start, other agencies, taps on texts. */
@Config(qualifiers = "h1600dp")
abstract class InquiryTest extends JobTest {

    /** Drops a singleton of the app, which would otherwise outlive the application it was made with. */
    static void drop(Class<?> type, String field) throws Exception {
        Field single = type.getDeclaredField(field);
        single.setAccessible(true);
        single.set(null, null);
    }

    /** The app from its launcher: the splash, then MainActivity once the signed-in distributor's audit state is back. */
    @Override
    protected MainActivity startApp() {
        AppApplication.myLocation = null;
        MainActivity.needRegister = true;
        MainActivity main = super.startApp();
        waitFor("the audit state", () -> !MainActivity.needRegister);
        return main;
    }

    static final long HOUR = 3600000;

    /** An inquiry row as PriceChat/save stores it. */
    JsonObject inquiry(String userId, String type, String values, long endTime) {
        JsonObject chat = new JsonObject();
        chat.addProperty("priceChatId", "p" + servers.backend.store.table("priceChats").size());
        chat.addProperty("userId", userId);
        chat.addProperty("priceChatType", type);
        chat.addProperty("type", type);
        chat.addProperty("range", "4");
        chat.addProperty("priceChatTemplate", servers.backend.store.first("priceTypes", "priceChatType", type).get("content").getAsString());
        chat.addProperty("priceChatValue", values);
        chat.addProperty("context", values);
        chat.addProperty("addCount", "0");
        chat.addProperty("addLimitPerRecord", "3");
        chat.addProperty("showType", "0");
        chat.addProperty("endTime", System.currentTimeMillis() + endTime);
        chat.addProperty("createTime", "2026-08-01 10:00:00");
        servers.backend.store.table("priceChats").add(chat);
        return chat;
    }

    /** Signed in by WeChat, which leaves a copy of the user's WeChat picture in the app's files. */
    void signedIn() throws Exception {
        signIn("101", "201");
        File picture = new File(Utils.getRootFilePath() + "user/101/1.jpg");
        picture.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", picture);
    }

    MainActivity priceTab() {
        MainActivity main = startApp();
        main.findViewById(R.id.rb_main_ask).performClick();
        return main;
    }

    /** The post button's menu: 0 domestic, 1 nearby, 2 global, 3 ground agencies, 4 tour organizers. */
    static final int[] MENU = {R.id.iv_post_price_invisible, R.id.iv_post_single, R.id.iv_post_team, R.id.iv_post_dj, R.id.iv_post_zt};

    Activity fromPostMenu(MainActivity main, int item, Class<? extends Activity> screen) {
        View[] button = new View[1];
        waitFor("the board", () -> (button[0] = main.findViewById(MENU[item])) != null);
        main.findViewById(R.id.iv_post_price).performClick();
        waitFor("the post menu", button[0]::isShown);
        button[0].performClick();
        return open(screen, started(screen));
    }

    /** The next screen the app started, once it is of the given kind, with its extras as that screen gets them. */
    @Override
    protected Intent started(Class<?> screen) {
        return delivered(super.started(screen));
    }

    /** An intent as Android hands it over: its extras parcelled, so the two screens do not share objects. */
    static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** Another registered agency (isDistributor "1" 组团, "0" 地接). */
    JsonObject agency(String userId, String isDistributor) {
        String phone = "13900000" + userId;
        JsonObject user = new JsonObject();
        user.addProperty("userId", userId);
        user.addProperty("userPhone", phone);
        JsonObject distributor = new JsonObject();
        distributor.addProperty("distributorId", "d" + userId);
        distributor.addProperty("userId", userId);
        distributor.addProperty("distributorName", "旅行社" + userId);
        distributor.addProperty("belongCompany", "公司" + userId);
        distributor.addProperty("telePhone", phone);
        distributor.addProperty("isDistributor", isDistributor);
        distributor.addProperty("auditStatus", "1");
        servers.backend.store.table("users").add(user);
        servers.backend.store.table("distributors").add(distributor);
        return distributor;
    }

    /** A relation row, as UserRelation/save makes it. */
    void friend(String src, String to) {
        JsonObject relation = new JsonObject();
        relation.addProperty("relationId", "r" + src + to);
        relation.addProperty("srcUserId", src);
        relation.addProperty("toUserId", to);
        relation.addProperty("aliance", "");
        relation.addProperty("relationRemark", "");
        relation.addProperty("createTime", "2026-08-01 10:00:00");
        servers.backend.store.table("relations").add(relation);
    }

    /** The shown view whose text is, or else contains, the given text; null if none. */
    static View find(View view, String text) {
        View same = find(view, text, true);
        return same != null ? same : find(view, text, false);
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    View waitFind(View root, String text) {
        View[] found = new View[1];
        waitFor("\"" + text + "\" on screen", () -> (found[0] = find(root, text)) != null);
        return found[0];
    }

    /** Taps the view showing the text, or the list row holding it. */
    void tap(View root, String text) {
        View view = waitFind(root, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View
                && !(view.getParent() instanceof RecyclerView) && !(view.getParent() instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        waitFor("the tap to be handled", () -> true);
    }

    /** The list row showing the text. */
    View row(View root, String text) {
        View view = waitFind(root, text);
        while (!(view.getParent() instanceof RecyclerView) && !(view.getParent() instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The dialog shown last, once it shows the text. */
    View dialog(String text) {
        waitFor("a dialog with \"" + text + "\"", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
        });
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    void toast(String text) {
        waitFor("the toast \"" + text + "\"", () -> ShadowToast.showedToast(text));
    }

    static void assertShows(View root, String text) {
        assertEquals(text + " shown", true, find(root, text) != null);
    }
}
