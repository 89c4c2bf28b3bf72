package com.tallavan.travel.signin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.ui.EditorDistributorActivity;
import com.tallavan.travel.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job J4, second half: editing the distributor's details, and viewing another's. */
public class EditDistributorTest extends SignInJobTest {

    private static String text(EditorDistributorActivity editor, int id) {
        return ((EditText) editor.findViewById(id)).getText().toString();
    }

    private EditorDistributorActivity editorFromTheMyTab() {
        MainActivity main = startApp();
        click(main, R.id.rb_main_my);
        tap(main.getWindow().getDecorView(), "编辑资料");
        return next(EditorDistributorActivity.class);
    }

    @Test
    public void editingOwnDetailsFromTheMyTab() {
        signIn("401", "D401");
        EditorDistributorActivity editor = editorFromTheMyTab();
        waitFor("the details", () -> "138****0401".equals(text(editor, R.id.et_distributor_mobile)));
        type(editor, R.id.et_distributor_name, "李四");
        type(editor, R.id.et_distributor_address, "深圳市南山区");
        type(editor, R.id.et_distributor_detail, "专做东南亚线路");
        click(editor, R.id.rb_woman);
        click(editor, R.id.view_submit);
        waitFor("the screen to close", editor::isFinishing);
        waitForToast("修改成功");
        JsonObject saved = row("distributors", "distributorId", "D401");
        assertEquals("李四", Store.str(saved, "distributorName"));
        assertEquals("13800000401", Store.str(saved, "telePhone"));
        assertEquals("1", Store.str(saved, "sex"));
        assertEquals("专做东南亚线路", Store.str(saved, "distrRemark"));
        assertEquals("深圳市南山区", AppApplication.getDistributor().getCompanyAddr());
    }

    @Test
    public void aNewHeadPictureGoesToTheDistributorAndTheUser() throws Exception {
        signIn("402", "D402");
        EditorDistributorActivity editor = open(EditorDistributorActivity.class);
        click(editor, R.id.iv_distributor_head);
        tap(popup(), "从相册选择");
        answer(editor, started(Intent.ACTION_PICK), new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        answer(editor, started("com.android.camera.action.CROP"),
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        waitFor("the screen to close after the uploads", editor::isFinishing);
        assertTrue(served("etour/wx/head/D402/1.jpg").isFile());
        assertTrue(served("etour/user/402/1.jpg").isFile());
    }

    @Test
    public void editingWaitsForTheEditPeriodThenNeedsEveryField() {
        signIn("403", "D403");
        long period = servers.backend.store.seed.getAsJsonObject("config").getAsJsonObject("common").get("distrInfoEditPeriod").getAsLong();
        row("distributors", "distributorId", "D403").addProperty("lastModify", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - period * 86400000L + 120000)));
        EditorDistributorActivity editor = editorFromTheMyTab();
        waitFor("the countdown", () -> editor.findViewById(R.id.view_submit_time).isShown());
        type(editor, R.id.et_distributor_name, "");
        click(editor, R.id.view_submit);
        assertFalse(ShadowToast.showedToast("请输入姓名"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(editor.findViewById(R.id.tv_submit).isShown());
        click(editor, R.id.view_submit);
        waitForToast("请输入姓名");
    }

    @Test
    public void anotherDistributorsDetailsAreReadOnly() {
        signIn("405", "D405");
        signIn("404", "D404");
        EditorDistributorActivity editor = open(EditorDistributorActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                EditorDistributorActivity.class).putExtra("distributorId", "D405").putExtra("userId", "405"));
        waitFor("their details", () -> "旅行社D405".equals(text(editor, R.id.et_distributor_name)));
        assertEquals("更多资料", editor.getTitle().toString());
        assertFalse(editor.findViewById(R.id.et_distributor_name).isEnabled());
        assertEquals(View.GONE, editor.findViewById(R.id.view_submit).getVisibility());
    }
}
