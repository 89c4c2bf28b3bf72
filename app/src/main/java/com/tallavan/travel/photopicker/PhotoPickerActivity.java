package com.tallavan.travel.photopicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallavan.travel.R;
import com.tallavan.travel.util.Utils;

import java.util.ArrayList;

/**
 * Grid of the device's pictures, newest first. Up to MAX_COUNT of them can be checked; "完成"
 * returns their paths under SELECTED_PHOTOS.
 */
public class PhotoPickerActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String PERMISSION = Build.VERSION.SDK_INT >= 33
            ? "android.permission.READ_MEDIA_IMAGES" : Manifest.permission.READ_EXTERNAL_STORAGE;
    protected final ArrayList<String> photos = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private int photoCount;
    private TextView tvAction;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wb_activity_photo);
        photoCount = getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 9);
        ((TextView) findViewById(R.id.wb_title)).setText("图片");
        findViewById(R.id.wb_back).setOnClickListener(this);
        tvAction = (TextView) findViewById(R.id.wb_action);
        tvAction.setOnClickListener(this);
        GridView gridView = (GridView) findViewById(R.id.wb_grid);
        gridView.setVisibility(View.VISIBLE);
        gridView.setNumColumns(getIntent().getIntExtra(PhotoPicker.EXTRA_GRID_COLUMN, 3));
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.wb_item_image, parent, false);
                Utils.setImagePath(PhotoPickerActivity.this, photos.get(position), (ImageView) view.findViewById(R.id.wb_image));
                TextView check = (TextView) view.findViewById(R.id.wb_check);
                int index = selected.indexOf(photos.get(position));
                check.setVisibility(index < 0 ? View.GONE : View.VISIBLE);
                check.setBackgroundResource(R.color.wb_accent);
                check.setText(String.valueOf(index + 1));
                return view;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        updateAction();
        if (ContextCompat.checkSelfPermission(this, PERMISSION) == PackageManager.PERMISSION_GRANTED)
            loadPhotos();
        else
            ActivityCompat.requestPermissions(this, new String[]{PERMISSION}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            loadPhotos();
        else
            Toast.makeText(this, "没有读取相册的权限", Toast.LENGTH_SHORT).show();
    }

    private void loadPhotos() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                photos.add(cursor.getString(0));
            }
            cursor.close();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Checks or unchecks the photo; checks beyond MAX_COUNT are refused.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = photos.get(position);
        if (!selected.remove(path)) {
            if (selected.size() >= photoCount) {
                Toast.makeText(this, "最多只能选择" + photoCount + "张", Toast.LENGTH_SHORT).show();
                return;
            }
            selected.add(path);
        }
        adapter.notifyDataSetChanged();
        updateAction();
    }

    private void updateAction() {
        tvAction.setText("完成(" + selected.size() + "/" + photoCount + ")");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wb_action && !selected.isEmpty())
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, selected));
        finish();
    }
}
