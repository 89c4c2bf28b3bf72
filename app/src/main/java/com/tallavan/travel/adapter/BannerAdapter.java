/*
 * Pages banner images in a ViewPager: each page inflates adapter_banner and loads one Res into its
 * image view. The source is res.path when set, and otherwise a URL built from
 * Config.IMAGERESOURCE_URL, the activity id and the resource's name.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.tallavan.travel.R;
import com.tallavan.travel.bean.Res;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.util.Utils;

import java.util.ArrayList;

public class BannerAdapter extends PagerAdapter {

    private int size;
    Context context;
    private ArrayList<Res> list;
    private LayoutInflater mInflater;
    private String actId;

    public BannerAdapter(Context context, ArrayList<Res> list, String actId) {
        super();
        this.context = context;
        this.list = list;
        this.actId = actId;
        size = list.size();
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public int getPosition(int position) {
        // Maps a page index to a list index; here the two are the same.
        return position;
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View view = mInflater.inflate(R.layout.adapter_banner, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_banner);
        Res res = list.get(getPosition(position));
        String url;
        if (TextUtils.isEmpty(res.path)) {
            // Example: actId "12" and name "a.jpg" give the image base URL followed by
            // "etour/activity/12/a.jpg".
            url = Config.IMAGERESOURCE_URL+"etour/activity/"+actId+"/" + res.name;
        } else {
            url = res.path;
        }
        Utils.setImagePath(context, url, iv);
        ((ViewPager) container).addView(view, -1, -2);
        // The page was added above with width -1 (MATCH_PARENT) and height -2 (WRAP_CONTENT).
        // Returning the view itself lets isViewFromObject match it by identity and destroyItem
        // remove it.
        return view;
    }
}
