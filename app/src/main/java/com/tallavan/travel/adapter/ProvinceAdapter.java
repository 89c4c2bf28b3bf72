/*
 * Shows each Province's area name in a recycler row, reusing the adapter_city layout and its
 * tv_city view; BaseRecylerAdapter creates the rows, and convert only sets the text.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.base.BaseRecylerAdapter;
import com.tallavan.travel.base.MyRecylerViewHolder;
import com.tallavan.travel.bean.Province;

import java.util.List;

/**
 * 省份适配
 */
public class ProvinceAdapter extends BaseRecylerAdapter<Province> {

    public ProvinceAdapter(Context context, List<Province> mDatas) {
        super(context, mDatas, R.layout.adapter_city);
    }

    @Override
    public void convert(MyRecylerViewHolder holder, int position) {
        Province province = getItem(position);
        TextView tv_name = holder.getTextView(R.id.tv_city);
        tv_name.setText(province.getAreaName());
    }
}
