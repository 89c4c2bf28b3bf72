package com.tallavan.travel.market;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonObject;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.JobTest;
import com.tallavan.travel.R;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.ui.MainActivity;
import com.tallavan.travel.ui.UploadInfoActivity;
import com.tallavan.travel.widget.swipelayout.SwipeItemMangerInterface;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Helpers of the market and travel-line job tests: user 9001 of distributor 9101 signed in (seed market.json). */
abstract class MarketTest extends JobTest {

    @Before
    public void signInUser() {
        signIn("9001", "9101");
        MainActivity.needRegister = false;
        UploadInfoActivity.typeName = "";
        UploadInfoActivity.Id = "";
        AppApplication.mTravelCategory = null;
        AppApplication.isOpen = false;
        AppApplication.common = null;
        AppApplication.myLocation = new AMapLocation("gps");
        AppApplication.myLocation.setLatitude(23.12);
        AppApplication.myLocation.setLongitude(113.25);
    }

    /** Leaves the app's static state as a fresh start has it. */
    @After
    public void forget() {
        MainActivity.needRegister = true;
        UploadInfoActivity.typeName = "";
        AppApplication.mTravelCategory = null;
        AppApplication.myLocation = null;
    }

    /** The app started from its launcher with its 我 tab open. */
    protected MainActivity myTab() {
        MainActivity main = startApp();
        main.findViewById(R.id.rb_main_my).performClick();
        waitFor("the user's name", () -> shown(main, "用户9001") != null);
        return main;
    }

    /** Waits for text to show, and returns its view. */
    protected TextView waitShown(Activity activity, String text) {
        TextView[] view = new TextView[1];
        waitFor(text, () -> (view[0] = shown(activity, text)) != null);
        return view[0];
    }

    /** Taps the shown view that reads text, or the list row holding it. */
    protected void tap(Activity activity, String text) {
        View view = waitShown(activity, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int at = list.getPositionForView(view);
                list.performItemClick(view, at, list.getItemIdAtPosition(at));
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The view of that id in the latest shown dialog that has one. */
    protected <T extends View> T inDialog(int id) {
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        Collections.reverse(dialogs);
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog.findViewById(id);
            }
        }
        throw new AssertionError("no dialog shows " + id);
    }

    /** Swipes the first row of the list open, uncovering its action. */
    protected void swipeOpen(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_refresh);
        waitFor("a row", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        ((SwipeItemMangerInterface) list.getAdapter()).openItem(0);
    }

    /** Taps the toolbar's menu item, as the user does. */
    protected void menu(TitleActivity activity, int id) {
        waitFor("the menu", () -> activity.toolbar.getMenu().findItem(id) != null);
        activity.toolbar.getMenu().performIdentifierAction(id, 0);
    }

    protected void toast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected JsonObject row(String table, String field, String value) {
        return servers.backend.store.first(table, field, value);
    }
}
