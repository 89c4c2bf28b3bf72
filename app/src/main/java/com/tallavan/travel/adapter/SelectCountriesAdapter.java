package com.tallavan.travel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tallavan.travel.R;
import com.tallavan.travel.base.BaseRecylerAdapter;
import com.tallavan.travel.base.MyRecylerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The chosen destination countries in a row; tapping one asks the listener to remove it.
 */
public class SelectCountriesAdapter extends BaseRecylerAdapter<String> {
    private OnDeleteCountriesListener listener;

    public interface OnDeleteCountriesListener {
        void onDeleteConuntries(String name);
    }

    public SelectCountriesAdapter(Context context) {
        super(context, new ArrayList<String>(), R.layout.wb_item_text);
    }

    public void setListener(OnDeleteCountriesListener listener) {
        this.listener = listener;
    }

    public void setStringList(List<String> list) {
        mDatas = list;
        notifyDataSetChanged();
    }

    @Override
    public void convert(MyRecylerViewHolder holder, int position) {
        final String name = getItem(position);
        holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.itemView.setBackgroundResource(R.color.wb_light);
        holder.getTextView(R.id.wb_text).setText(name + " ×");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onDeleteConuntries(name);
            }
        });
    }
}
