/*
 * Feeds a ViewPager with one zoomable PhotoView per Res entry, created in instantiateItem and
 * removed in destroyItem. Each page shows the default travel picture at once, then Glide loads the
 * image from res.path joined with res.name with both memory and disk caching turned off. Tapping a
 * photo finishes the hosting Activity. Because getItemPosition returns POSITION_NONE, each
 * notifyDataSetChanged makes the pager rebuild its pages from the current list.
 */
package com.tallavan.travel.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tallavan.travel.R;
import com.tallavan.travel.bean.Res;
import com.tallavan.travel.widget.zoom.PhotoView;
import com.tallavan.travel.widget.zoom.PhotoViewAttacher;

import java.util.HashMap;
import java.util.List;

/**
 * 图片适配
 */
public class PicturePagerAdapter extends PagerAdapter {
    private RequestManager mGlide;
    private List<Res> list;
    public HashMap<String, PhotoView> hpItemHashMap = new HashMap<String, PhotoView>();
    private int count;
    private String imagePath;
    Context context;

    public PicturePagerAdapter(Context context, List<Res> resourceList) {
        // Glide requests made through this manager follow the lifecycle of the given context.
        mGlide = Glide.with(context);
        this.context = context;
        this.list = resourceList;
        count = 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Res res = list.get(position);
        String key = res.name;
        final PhotoView itemView = new PhotoView(context);
        itemView.setImageResource(R.drawable.default_travel_pic);
        // Path and name are joined with no separator, so res.path must end with its own. override
        // caps the decoded size at 800x800, and thumbnail first shows a copy at a tenth of that
        // size.
        mGlide.load(res.path + res.name)
                .thumbnail(0.1f)
                .dontAnimate()
                .dontTransform()
                .override(800, 800)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.default_travel_pic)
                .error(R.drawable.default_travel_pic)
                .into(itemView);
        // The cast requires the constructor's context to be an Activity; any other context throws
        // ClassCastException on the first tap.
        itemView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                ((Activity) context).finish();
            }
        });
        // The two -1 values are MATCH_PARENT for width and height, so the photo fills the page.
        container.addView(itemView, -1, -1);
        return itemView;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        count = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is destroyed and re-created on each refresh, which also reloads its image,
        // since nothing is cached.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setImagePath(String path) {
        imagePath = path;
    }
}
