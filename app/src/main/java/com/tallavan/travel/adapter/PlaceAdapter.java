/*
 * Binds each Place to a recycled list row holding an image and the place name, using a ViewHolder
 * so the views are looked up only when a row is first inflated. The image height is fixed once, in
 * the constructor, relative to the screen height. Each bind asks Glide for a 300x300 thumbnail
 * from the upload server, keyed by the place's mkPlaceId, with caching turned off.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tallavan.travel.R;
import com.tallavan.travel.base.AbstractAdapter;
import com.tallavan.travel.bean.Place;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.util.Utils;

import java.util.List;

/**
 * 地点列表适配
 */
public class PlaceAdapter extends AbstractAdapter<Place> {
    private RequestManager mGlide;
    private int height = 0;

    public PlaceAdapter(Context context, List<Place> list) {
        super(context, list);
        mGlide = Glide.with(context);
        // Integer math, a fifth of the screen: a 1920-pixel screen gives 1920 * 100 / 500 = 384
        // pixels.
        height = Utils.getScreenHeight(context) * 100 / 500;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent; the image's layout params are still the ones from the
            // layout file, and they are changed below.
            convertView = mInflater.inflate(R.layout.adapter_place, null);
            viewHolder.imageView = (ImageView) convertView
                    .findViewById(R.id.iv_place);
            viewHolder.textView = (TextView) convertView
                    .findViewById(R.id.tv_place_name);
            // The cast requires iv_place's parent in adapter_place to be a FrameLayout; any other
            // parent throws ClassCastException.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewHolder.imageView
                    .getLayoutParams();
            params.height = height;
            viewHolder.imageView.setLayoutParams(params);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Place place = getItem(position);
        // A new load into the same ImageView replaces the request left on a recycled row, so a
        // reused row does not keep the previous place's picture.
        mGlide.load(Config.UPLOAD_URL + "f?isThumb=1&width=300&height=300&f=etour/mkPlace/" + place.getMkPlaceId() + "/1.jpg")
                .thumbnail(0.1f)
                .dontAnimate()
                .dontTransform()
                .override(300, 300)
                .skipMemoryCache(true)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.icon_app)
                .error(R.drawable.icon_app)
                .into(viewHolder.imageView);
        viewHolder.textView.setText(place.getPlaceName());
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView textView;
    }
}
