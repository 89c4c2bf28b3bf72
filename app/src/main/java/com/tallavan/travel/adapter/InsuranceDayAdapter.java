/*
 * Shows a list of day counts as tappable rows, each labelled with its value plus the suffix "天",
 * and hands the tapped value back through OnInsuranceDayListener. setList swaps the backing list
 * and redraws the rows. setListener may be called before or after binding, because the click
 * handler reads the listener field at tap time; a null listener makes taps do nothing.
 */
package com.tallavan.travel.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavan.travel.R;

import java.util.ArrayList;
import java.util.List;

public class InsuranceDayAdapter extends RecyclerView.Adapter<InsuranceDayAdapter.ViewHolder> {
    List<String> list = new ArrayList<>();
    Activity context;
    String insuranceId;
    private OnInsuranceDayListener listener;
    
    public InsuranceDayAdapter(Activity context, String insuranceId) {
        this.context = context;
        this.insuranceId = insuranceId;
    }
    
    /**
     * Keeps the caller's list object itself rather than a copy, so later changes to that list
     * appear only after another notifyDataSetChanged.
     */
    public void setList(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }
    
    public void setListener(OnInsuranceDayListener listener) {
        this.listener = listener;
    }
    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_insurancetype, parent, false);
        return new ViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so the anonymous click handler below can capture this row's value.
        final String str = list.get(position);
        
        holder.tv_insuranceName.setText(str + "天");
        holder.ll_insuranceName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Passes the raw value without the "天" suffix, e.g. "7" for a row showing 7天.
                    listener.onClick(str);
                }
            }
        });
    }
    
    @Override
    public int getItemCount() {
        return list.size();
    }
    
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_insuranceName;
        TextView tv_insuranceName;
        
        public ViewHolder(View itemView) {
            super(itemView);
            ll_insuranceName = (LinearLayout) itemView.findViewById(R.id.ll_insuranceName);
            tv_insuranceName = (TextView) itemView.findViewById(R.id.tv_insuranceName);
        }
    }
    
    public interface OnInsuranceDayListener {
        void onClick(String day);
    }
}
