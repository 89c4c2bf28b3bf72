/*
 * Pages through a list of images full screen, one PhotoView per page created in instantiateItem
 * and removed in destroyItem. Each page shows a default picture until the image at path plus name
 * loads, and tapping the photo finishes the hosting Activity, so the context passed in must be an
 * Activity. Because getItemPosition returns POSITION_NONE, notifyDataSetChanged makes the pager
 * drop and rebuild every page, which lets list changes show up.
 */
package com.tallavan.travel.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.tallavan.travel.R;
import com.tallavan.travel.bean.Res;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.widget.zoom.PhotoView;
import com.tallavan.travel.widget.zoom.PhotoViewAttacher;

import java.util.HashMap;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    public HashMap<String, PhotoView> hpItemHashMap = new HashMap<>();
    Context context;
    private List<Res> list;
    private int count = 0;
    private String imagePath;
    private RequestManager mGlide;

    public ImagePagerAdapter(Context context, List<Res> list) {
        mGlide = Glide.with(context);
        this.context = context;
        this.list = list;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final Res img = list.get(position);
        final String name = img.name;
        PhotoView itemView = new PhotoView(context);
        itemView.setImageResource(R.drawable.default_travel_pic);
        Utils.setImagePath(context, img.path + img.name, itemView);
        itemView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                ((Activity) context).finish();
            }
        });

        container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return itemView;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Each page is keyed by its own view, so identity comparison matches a page to what
        // instantiateItem returned.
        return view == obj;
    }

    @Override
    public void notifyDataSetChanged() {
        // Records the current list size before the pager refreshes its pages.
        this.count = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
