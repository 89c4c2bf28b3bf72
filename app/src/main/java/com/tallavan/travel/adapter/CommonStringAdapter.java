/*
 * Shows a list of plain strings in a RecyclerView, one row per string, using the adapter_string
 * row layout handed to the base adapter; convert looks up each row's string by position and writes
 * it into the row's single text view.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.base.BaseRecylerAdapter;
import com.tallavan.travel.base.MyRecylerViewHolder;
import com.tallavan.travel.bean.Distributor;
import com.tallavan.travel.interfaces.OnItemObjClickListener;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 通用字符串
 */
public class CommonStringAdapter extends BaseRecylerAdapter<String> {
    private DecimalFormat df = new DecimalFormat("#.00");
    private Context context;
    private OnItemObjClickListener<Distributor> onItemObjClickListener;

    public CommonStringAdapter(Context context, List<String> mDatas) {
        super(context, mDatas, R.layout.adapter_string);
        this.context = context;
    }

    @Override
    public void convert(MyRecylerViewHolder holder, final int position) {
        // convert runs for every bound row and always calls setText, so a recycled row never keeps
        // an earlier string.
        String str = getItem(position);

        TextView tv_name = holder.getTextView(R.id.tv_txt);

        tv_name.setText(str);
    }


    public void setOnItemObjClickListener(OnItemObjClickListener<Distributor> onItemObjClickListener) {
        this.onItemObjClickListener = onItemObjClickListener;
    }

}
