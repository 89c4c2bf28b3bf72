package com.tallavan.travel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tallavan.travel.R;
import com.tallavan.travel.base.AbstractAdapter;
import com.tallavan.travel.util.Utils;

import java.util.List;

/**
 * Grid of the traveller photos uploaded for an order, by URL.
 */
public class OrderTravelerPictureAdapter extends AbstractAdapter<String> {

    public OrderTravelerPictureAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : mInflater.inflate(R.layout.wb_item_image, parent, false);
        Utils.setImagePath(mContext, getItem(position), (ImageView) view.findViewById(R.id.wb_image));
        return view;
    }

    public void update() {
        notifyDataSetChanged();
    }
}
