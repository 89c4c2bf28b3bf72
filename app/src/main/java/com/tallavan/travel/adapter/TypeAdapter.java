/*
 * RecyclerView adapter that shows each TravelCategory's name in an ItemCommonView row, plus its
 * product count when isShowCount was set at construction. A tap on a row passes the row's position
 * to the OnItemTypeClickLinstence, if one is set. setList replaces the data and refreshes every
 * row.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallavan.travel.R;
import com.tallavan.travel.bean.TravelCategory;
import com.tallavan.travel.view.ItemCommonView;

import java.util.ArrayList;
import java.util.List;

public class TypeAdapter extends RecyclerView.Adapter<TypeAdapter.ViewHolder> {

    private Context context;
    /**
     * Starts empty, so getItemCount is 0 until setList is called.
     */
    private List<TravelCategory> list=new ArrayList<TravelCategory>();
    private boolean isShowCount=false;

    /**
     * The listener is read when a click happens, so setting it after binding still takes effect.
     */
    public void setLinstence(OnItemTypeClickLinstence linstence) {
        this.linstence = linstence;
    }

    private OnItemTypeClickLinstence linstence;


    public TypeAdapter(Context context,boolean isShowCount ) {
        this.context = context;
        this.isShowCount=isShowCount;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
//      绑定item布局
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_type, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        TravelCategory travelCategory=list.get(position);
        holder.typeItem.setName(travelCategory.getTypeName());
        // The position is captured at bind time; the listener receives that value, not a freshly
        // computed adapter position.
        holder.typeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(linstence!=null){
                    linstence.itemTypeClick(v,position);
                }
            }
        });
        if(isShowCount){
            // The integer count is turned into text by concatenating it with an empty string.
            holder.typeItem.setValue(travelCategory.getProductCount()+"");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    public List<TravelCategory> getList() {
        return list;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to it show on the next
     * refresh; it must not be null, because getItemCount calls size().
     */
    public void setList(List<TravelCategory> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Callback for taps on a category row.
     */
    public interface OnItemTypeClickLinstence {
        void itemTypeClick(View v, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ItemCommonView typeItem;

        public ViewHolder(View itemView) {
            super(itemView);
            typeItem= (ItemCommonView) itemView.findViewById(R.id.typeItem);
        }
    }
}
