package com.tallavan.travel.choosephoto.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tallavan.travel.R;

/**
 * Bottom sheet offering the camera or the gallery for a picture. The gallery answers request
 * 100 × tag with the picked Uri as data; the camera answers 200 × tag and writes into getPath().
 */
public class ChooseDialog implements View.OnClickListener {
    private final Activity activity;
    private final PopupWindow popupWindow;
    private int tag = 1;
    private Uri path;

    public ChooseDialog(Activity activity) {
        this.activity = activity;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(android.R.color.white);
        for (String text : new String[]{"拍照", "从相册选择", "取消"}) {
            TextView item = new TextView(activity);
            item.setText(text);
            item.setTag(text);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(16);
            item.setTextColor(activity.getResources().getColor(R.color.wb_text));
            item.setPadding(0, 36, 0, 36);
            item.setOnClickListener(this);
            layout.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
    }

    public void setIntentTag(int tag) {
        this.tag = tag;
    }

    public void show(View parent) {
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Where the last camera picture is written.
     */
    public Uri getPath() {
        return path;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        if ("拍照".equals(v.getTag())) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 200 * tag);
                return;
            }
            path = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, path), 200 * tag);
        } else if ("从相册选择".equals(v.getTag())) {
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK)
                    .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), 100 * tag);
        }
    }
}
