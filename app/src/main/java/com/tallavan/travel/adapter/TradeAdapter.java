/*
 * Shows a RecyclerView list of place names and reports taps on a row to an optional listener,
 * passing the row's position. The list starts empty and is replaced wholesale by setPlaces, which
 * also refreshes the whole list.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.bean.Place;

import java.util.ArrayList;
import java.util.List;

public class TradeAdapter extends RecyclerView.Adapter<TradeAdapter.ViewHolder> {
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tradeName;
        private RelativeLayout rl_click;

        public ViewHolder(View itemView) {
            super(itemView);
            tradeName = (TextView) itemView.findViewById(R.id.tradeName);
            rl_click = (RelativeLayout) itemView.findViewById(R.id.rl_click);
        }
    }

    /**
     * 站点数据信息
     */
    private List<Place> places = new ArrayList<>();
    private Context context;
    /**
     * 绑定item点击事件监听
     */
    private OnItemClickLinstence linstence;

    public TradeAdapter(Context context) {
        this.context=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Inflated against the parent without attaching, so the row's XML layout parameters are
        // kept while RecyclerView adds the view itself.
        View rootView=LayoutInflater.from(context).inflate(R.layout.adapter_trade,parent,false);
        ViewHolder viewHolder = new ViewHolder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Place place = places.get(position);
        holder.tradeName.setText(place.getPlaceName());
        // The position is fixed at bind time. The listener field is read at click time, so a
        // listener set after binding still receives the click.
        holder.rl_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linstence!=null){
                    linstence.onItemClick(v,position);
                }
            }
        });
    }

    public void setPlaces(List<Place> places) {
        // Keeps the passed list itself, so later changes to it appear after the next notify.
        this.places = places;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return places.size();
    }

    public void setLinstence(OnItemClickLinstence linstence) {
        this.linstence = linstence;
    }

    /**
     * 给item绑定监听事件
     */
    public interface OnItemClickLinstence {
        /**
         * Receives the clicked row view and the position the row had when it was bound.
         */
        void onItemClick(View v, int position);
    }
}
