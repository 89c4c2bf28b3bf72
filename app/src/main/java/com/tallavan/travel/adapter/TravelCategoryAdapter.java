package com.tallavan.travel.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.base.AbstractAdapter;
import com.tallavan.travel.bean.TravelCategory;

import java.util.List;

/**
 * Rows of travel categories by name.
 */
public class TravelCategoryAdapter extends AbstractAdapter<TravelCategory> {

    public TravelCategoryAdapter(Context context, List<TravelCategory> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) (convertView != null ? convertView : mInflater.inflate(R.layout.wb_item_text, parent, false));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setText(getItem(position).getTypeName());
        return tv;
    }
}
