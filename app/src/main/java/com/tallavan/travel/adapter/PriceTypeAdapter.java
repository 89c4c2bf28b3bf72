/*
 * Shows the name of each PriceType in a recycler row: BaseRecylerAdapter creates the rows from
 * adapter_price_type, and convert only sets the tv_price_type text.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.base.BaseRecylerAdapter;
import com.tallavan.travel.base.MyRecylerViewHolder;
import com.tallavan.travel.bean.PriceType;

import java.util.List;

/**
 * 抢单类型适配
 */
public class PriceTypeAdapter extends BaseRecylerAdapter<PriceType> {

    private Context context;

    public PriceTypeAdapter(Context context, List<PriceType> mDatas) {
        super(context, mDatas, R.layout.adapter_price_type);
        this.context = context;
    }

    @Override
    public void convert(MyRecylerViewHolder holder, int position) {
        PriceType priceType = getItem(position);
        TextView tv_name = holder.getTextView(R.id.tv_price_type);
        tv_name.setText(priceType.getName());
    }
}
