package com.tallavan.travel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.base.AbstractAdapter;
import com.tallavan.travel.bean.TravelLineType;

import java.util.List;

/**
 * Grid cells of travel line types by name.
 */
public class TravelLineTypeAdapter extends AbstractAdapter<TravelLineType> {

    public TravelLineTypeAdapter(Context context, List<TravelLineType> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) (convertView != null ? convertView : mInflater.inflate(R.layout.wb_item_text, parent, false));
        tv.setBackgroundResource(R.color.wb_light);
        tv.setText(getItem(position).getTypeName());
        return tv;
    }
}
