/*
 * Shows line type names in a RecyclerView list, reusing the adapter_city item layout with each
 * type's name written into its tv_city text view.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.base.BaseRecylerAdapter;
import com.tallavan.travel.base.MyRecylerViewHolder;
import com.tallavan.travel.bean.TravelLineType;

import java.util.List;

/**
 *
 * 线路类别适配器
 *
 */
public class TravelTypeAdapter extends BaseRecylerAdapter<TravelLineType> {

    public TravelTypeAdapter(Context context, List<TravelLineType> mDatas) {
        super(context, mDatas, R.layout.adapter_city);
    }

    @Override
    public void convert(MyRecylerViewHolder holder, int position) {
        // The base adapter calls convert once per bound position, and getItem reads that position
        // from mDatas.
        TravelLineType travelLineType = getItem(position);
        TextView tvName = holder.getTextView(R.id.tv_city);
        tvName.setText(travelLineType.getTypeName());
    }
}
