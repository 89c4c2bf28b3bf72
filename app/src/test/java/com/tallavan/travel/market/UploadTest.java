package com.tallavan.travel.market;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;

import com.tallavan.travel.R;
import com.tallavan.travel.photopicker.PhotoPicker;
import com.tallavan.travel.ui.ProductInfoActivity;
import com.tallavan.travel.ui.SelectCityActvity;
import com.tallavan.travel.ui.SelectTradeActvity;
import com.tallavan.travel.ui.TypeActivity;
import com.tallavan.travel.ui.UploadInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job J15: editing one's own product and uploading a new one: type, position, photos and the form's checks. */
public class UploadTest extends MarketTest {

    @Test
    public void ownProductIsEditedAndGetsAPhoto() throws Exception {
        ProductInfoActivity info = open(ProductInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProductInfoActivity.class)
                .putExtra("mkProductId", "M4").putExtra("distributorId", "9101"));
        waitShown(info, "日本专线-东京富士山五日游");
        assertFalse(info.findViewById(R.id.tv_moment_chat).isShown());
        menu(info, R.id.action_edit);
        UploadInfoActivity upload = next(UploadInfoActivity.class);
        assertEquals("日本专线", text(upload, R.id.et_lineName));
        pickType(upload, "出境旅游", "东南亚");
        ((EditText) upload.findViewById(R.id.et_productDes)).setText("赏枫季特惠，含接送机");
        photo(upload);
        upload.findViewById(R.id.bt_save).performClick();
        waitFor("the upload to finish", upload::isFinishing);
        assertEquals("赏枫季特惠，含接送机", row("mkProducts", "mkProductId", "M4").get("productDes").getAsString());
        assertEquals("21", row("mkProducts", "mkProductId", "M4").get("mkTypeId").getAsString());
        ProductInfoActivity again = open(ProductInfoActivity.class, info.getIntent());
        GridView photos = again.findViewById(R.id.mgv_moments);
        waitFor("the photo", () -> photos.getAdapter() != null && photos.getAdapter().getCount() == 1);
    }

    @Test
    public void newProductNeedsTypeNameLineAndDescriptionInTurn() {
        UploadInfoActivity upload = open(UploadInfoActivity.class);
        // the replies to the screen's own requests come first, so that their toasts come before the checks'
        waitForRequests();
        assertFalse(upload.findViewById(R.id.rl_position).isShown());
        upload.findViewById(R.id.bt_save).performClick();
        toast("类别不可为空");
        pickType(upload, "国内长线", "云南");
        upload.findViewById(R.id.bt_save).performClick();
        toast("专线名称不可为空");
        ((EditText) upload.findViewById(R.id.et_lineName)).setText("云南专线");
        upload.findViewById(R.id.bt_save).performClick();
        toast("主营线路不可为空");
        ((EditText) upload.findViewById(R.id.et_productTitle)).setText("西双版纳四日游");
        upload.findViewById(R.id.bt_save).performClick();
        toast("产品描述不能为空");
        ((EditText) upload.findViewById(R.id.et_productDes)).setText("雨林探秘");
        upload.findViewById(R.id.bt_save).performClick();
        waitFor("the product to be saved", upload::isFinishing);
        assertEquals("12", servers.backend.store.first("mkProducts", "productTitle", "西双版纳四日游").get("mkTypeId").getAsString());
        assertEquals("23.12", servers.backend.store.first("mkProducts", "productTitle", "西双版纳四日游").get("latitude").getAsString());
    }

    @Test
    public void typesWaitForTheCategories() {
        servers.stop();
        UploadInfoActivity upload = open(UploadInfoActivity.class);
        upload.findViewById(R.id.rl_type).performClick();
        toast("请选择类别");
        assertNull(nextStarted());
    }

    @Test
    public void firstUploadChoosesMarketAndCity() {
        UploadInfoActivity upload = open(UploadInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), UploadInfoActivity.class)
                .putExtra("isFirst", true));
        toast("请先选择企业位置");
        upload.findViewById(R.id.rl_position).performClick();
        Intent trade = started(SelectTradeActvity.class);
        assertTrue(trade.getBooleanExtra("gotoActivity", false));
        SelectTradeActvity market = open(SelectTradeActvity.class, trade);
        tap(market, "华南");
        SelectCityActvity city = next(SelectCityActvity.class);
        tap(city, "深圳");
        UploadInfoActivity again = next(UploadInfoActivity.class);
        assertTrue(city.isFinishing());
        assertEquals("102", row("distributorMkPlaces", "distributorId", "9101").get("mkPlaceId").getAsString());
        waitFor("the new position", () -> text(again, R.id.tv_position).equals("深圳 华南"));
    }

    /** Chooses the category chip, then the type in TypeActivity. */
    private void pickType(UploadInfoActivity upload, String category, String type) {
        tap(upload, category);
        upload.findViewById(R.id.rl_type).performClick();
        TypeActivity types = next(TypeActivity.class);
        tap(types, type);
        assertTrue(types.isFinishing());
        assertEquals(type, UploadInfoActivity.typeName);
    }

    /** Adds a picture through the photo picker the grid opens. */
    private void photo(Activity upload) throws Exception {
        GridView grid = upload.findViewById(R.id.mgv_upload);
        grid.performItemClick(null, 0, 0);
        Intent picker = shadowOf(upload).getNextStartedActivityForResult().intent;
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getPath());
        shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, paths));
    }

    static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}
