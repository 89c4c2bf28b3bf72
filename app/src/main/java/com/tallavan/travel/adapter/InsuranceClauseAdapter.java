/*
 * Lists insurance clause titles in a RecyclerView; tapping a row opens PDFShowActivity with that
 * clause's title and attachment URL. The list starts empty and is replaced as a whole through
 * setMasterProvisions, which redraws every row.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.bean.InsuranceListBean;
import com.tallavan.travel.ui.PDFShowActivity;

import java.util.ArrayList;
import java.util.List;

public class InsuranceClauseAdapter extends RecyclerView.Adapter<InsuranceClauseAdapter.ViewHolder> {
    /**
     * Starts as an empty list, so getItemCount returns 0 before any data is set.
     */
    private List<InsuranceListBean.MasterProvisions> masterProvisions= new ArrayList<>();
    private Context context;
    public InsuranceClauseAdapter(Context context) {
        this.context = context;
    }

    public void setMasterProvisions(List<InsuranceListBean.MasterProvisions> masterProvisions)
    {
        // The caller's list is stored as given and all rows are redrawn.
        this.masterProvisions=masterProvisions;
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_insurance_clause,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The clause is final so the click listener, which is replaced on every bind, opens the
        // clause now shown in this row.
        final InsuranceListBean.MasterProvisions masterProvision = masterProvisions.get(position);
        holder.tv_title.setText(masterProvision.getTitle());
        holder.ll_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PDFShowActivity.class);
                // The attachment URL travels under the "text" extra, alongside the title under
                // "title".
                intent.putExtra("title", masterProvision.getTitle());
                intent.putExtra("text", masterProvision.getAttachmentUrl());
                context.startActivity(intent);
            }
        });
    }
    @Override
    public int getItemCount() {
        return masterProvisions.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private LinearLayout ll_click;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            ll_click = (LinearLayout) itemView.findViewById(R.id.ll_click);
        }
    }
}
