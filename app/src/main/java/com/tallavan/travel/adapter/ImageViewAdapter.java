/*
 * Shows a list of image paths in an AdapterView, one adapter_image row per path, drawn rectangular
 * or round depending on srcType. Every constructor chains down to the two-argument one, which
 * creates the inflater, and the four-argument form sets srcType to 0, a rectangle.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tallavan.travel.R;
import com.tallavan.travel.base.AbstractAdapter;
import com.tallavan.travel.util.Utils;

import java.util.List;

/**
 * 图片
 */
public class ImageViewAdapter extends AbstractAdapter<String> {
    private int width = 0;
    private int height = 0;
    private int srcType = 0;//0长方形，1圆形
    LayoutInflater inflater;

    public ImageViewAdapter(Context context, List<String> list) {
        super(context, list);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ImageViewAdapter(Context context, List<String> list, int width, int height) {
        this(context, list, width, height, 0);
    }

    public ImageViewAdapter(Context context, List<String> list, int width, int height, int srcType) {
        this(context, list);
        this.width = width;
        this.height = height;
        this.srcType = srcType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflated rows keep their holder in the tag, so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_image, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_traveler_idcard);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A fixed size is applied only when height is positive, and width only together with that
        // height; the cast expects the image view's parent to be a FrameLayout.
        if (height > 0) {
            FrameLayout.LayoutParams para;
            para = (FrameLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
            para.height = height;
            if (width > 0) {
                para.width = width;
            }
            viewHolder.imageView.setLayoutParams(para);
        }

        // srcType 0 loads a rectangular image; any other value, such as 1, loads it as a circle.
        if (srcType == 0) {
            Utils.setImagePath(mContext, getItem(position), viewHolder.imageView);
        } else {
            Utils.setCircleImagePath(mContext, getItem(position), viewHolder.imageView);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
    }
}
