/*
 * Lists Place names as titles in a RecyclerView and highlights one position. The list starts empty
 * and is replaced whole by setList. setSelectPosition moves the highlight and rebinds every row,
 * and a click on a row's rl_click area reports its position to the registered
 * OnTitleItemClickLinstence. A click does not change the selection here, so the listener must call
 * setSelectPosition for the highlight to follow.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.bean.Place;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品标题适配
 */
public class ProduceTitleAdapter extends RecyclerView.Adapter<ProduceTitleAdapter.ViewHolder> {
    private Context context;
    private List<Place> list = new ArrayList<>();
    private OnTitleItemClickLinstence linstence;
    /**
     * Index of the highlighted row; 0 highlights the first title until changed, and the value is
     * not checked against the list size.
     */
    private int mSeletecdPos = 0;

    public ProduceTitleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ProduceTitleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_producetitle, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ProduceTitleAdapter.ViewHolder holder, final int position) {
        Place place = list.get(position);
        holder.titleName.setText(place.getPlaceName());
        holder.rl_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linstence != null) {
                    // position is captured at bind time; setList and setSelectPosition both rebind
                    // all rows, so it stays current after either.
                    linstence.OnItemClick(v, position);
                }
            }
        });
        // Both branches set a color, so a recycled holder never keeps the previous row's
        // highlight.
        if (position == mSeletecdPos) {
            holder.titleName.setTextColor(context.getResources().getColor(R.color.default_yellow_txt_color));
        } else {
            holder.titleName.setTextColor(context.getResources().getColor(R.color.black_222));
        }
    }

    /**
     * 设置选中位置并刷新
     *
     * @param position
     */
    public void setSelectPosition(int position) {
        mSeletecdPos = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleName;
        LinearLayout ll_show;
        RelativeLayout rl_click;

        public ViewHolder(View itemView) {
            super(itemView);
            titleName = (TextView) itemView.findViewById(R.id.titleName);
            ll_show = (LinearLayout) itemView.findViewById(R.id.ll_show);
            rl_click = (RelativeLayout) itemView.findViewById(R.id.rl_click);
        }
    }

    public void setLinstence(OnTitleItemClickLinstence linstence) {
        this.linstence = linstence;
    }

    public void setList(List<Place> list) {
        // The given list is kept as passed; a null list makes getItemCount throw.
        this.list = list;
        notifyDataSetChanged();
    }

    public interface OnTitleItemClickLinstence {
        void OnItemClick(View v, int pos);
    }
}
