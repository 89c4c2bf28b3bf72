package com.tallavan.travel.choosephoto.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.tallavan.travel.R;
import com.tallavan.travel.choosephoto.util.ImageItem;
import com.tallavan.travel.photopicker.PhotoPickerActivity;

/**
 * Picks one picture from the device: a tap returns it as the ImageItem extra "image".
 */
public class AlbumActivity extends PhotoPickerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.wb_action).setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setResult(RESULT_OK, new Intent().putExtra("image", new ImageItem(photos.get(position))));
        finish();
    }
}
