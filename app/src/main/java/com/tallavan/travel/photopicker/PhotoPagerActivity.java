package com.tallavan.travel.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.adapter.ImagePagerAdapter;
import com.tallavan.travel.bean.PostEvent;
import com.tallavan.travel.bean.Res;
import com.tallavan.travel.manager.EventBusManager;
import com.tallavan.travel.photopicker.event.OnItemDelEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over the given photos. "删除" drops the current one and posts a sticky
 * OnItemDelEvent with it; on leaving, the photos left are returned under SELECTED_PHOTOS.
 */
public class PhotoPagerActivity extends Activity implements View.OnClickListener {
    private ArrayList<String> photos;
    private final List<Res> resList = new ArrayList<>();
    private ViewPager viewPager;
    private ImagePagerAdapter adapter;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wb_activity_photo);
        Intent intent = getIntent();
        photos = intent.getStringArrayListExtra(PhotoPreview.EXTRA_PHOTOS);
        if (photos == null)
            photos = new ArrayList<>();
        for (String photo : photos) {
            resList.add(new Res("", photo));
        }
        tvTitle = (TextView) findViewById(R.id.wb_title);
        findViewById(R.id.wb_back).setOnClickListener(this);
        TextView tvDelete = (TextView) findViewById(R.id.wb_action);
        tvDelete.setText("删除");
        tvDelete.setVisibility(intent.getBooleanExtra(PhotoPreview.EXTRA_SHOW_DELETE, true) ? View.VISIBLE : View.GONE);
        tvDelete.setOnClickListener(this);
        View post = findViewById(R.id.wb_post);
        post.setVisibility(intent.getBooleanExtra(PhotoPreview.EXTRA_SHOW_POST, false) ? View.VISIBLE : View.GONE);
        post.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.wb_pager);
        viewPager.setVisibility(View.VISIBLE);
        adapter = new ImagePagerAdapter(this, resList);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        viewPager.setCurrentItem(intent.getIntExtra(PhotoPreview.EXTRA_CURRENT_ITEM, 0));
        updateTitle();
    }

    private void updateTitle() {
        tvTitle.setText((viewPager.getCurrentItem() + 1) + "/" + photos.size());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wb_action:
                int current = viewPager.getCurrentItem();
                resList.remove(current);
                EventBusManager.getInstace().getEventBus().postSticky(new OnItemDelEvent<>(photos.remove(current)));
                if (photos.isEmpty()) {
                    finish();
                } else {
                    adapter.notifyDataSetChanged();
                    updateTitle();
                }
                break;
            case R.id.wb_post:
                EventBusManager.getInstace().getEventBus().postSticky(new PostEvent());
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos));
        super.finish();
    }
}
