package com.tallavan.travel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.base.AbstractAdapter;
import com.tallavan.travel.bean.TravelerInfo;

import java.util.List;

/**
 * Travellers of an order: name, phone and, when given, the traveller type.
 */
public class OrderTravelerInfoAdapter extends AbstractAdapter<TravelerInfo> {

    public OrderTravelerInfoAdapter(Context context, List<TravelerInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) (convertView != null ? convertView : mInflater.inflate(R.layout.wb_item_text, parent, false));
        TravelerInfo info = getItem(position);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setText("姓名：" + info.getName() + "    电话：" + info.getPhone()
                + (TextUtils.isEmpty(info.getType()) ? "" : "    " + info.getType()));
        return tv;
    }
}
