/*
 * Lists keyword modules the user can buy or renew. Each row shows the keywords in brackets, the
 * price name and a button. The button reads buy when the module has no expiry time, or renew with
 * the expiry date when it has one. setList replaces the list reference and redraws all rows.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.bean.CollectModule;

import java.util.ArrayList;
import java.util.List;

public class CollectMoneyAdapter extends RecyclerView.Adapter<CollectMoneyAdapter.ViewHolder> {
    /**
     * Starts empty, so getItemCount returns 0 until setList supplies data.
     */
    private List<CollectModule> list = new ArrayList<>();
    private Context context;

    public CollectMoneyAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<CollectModule> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's own context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_collectmoney, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CollectModule collectModule = list.get(position);
        holder.tv_keyWord.setText("[" + collectModule.getKeywords() + "]类关键字");
        holder.tv_money_tiem.setText(collectModule.getPriceName());
        // An empty or null expTime marks a module not yet bought; tv_validTime is written only in
        // the renew case.
        if (TextUtils.isEmpty(collectModule.getExpTime())) {
            holder.bt_xufei.setText("购买");
        } else {
            holder.bt_xufei.setText("续费");
            holder.tv_validTime.setText("有效期至:"+collectModule.getExpTime());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_keyWord, tv_money_tiem, tv_validTime;
        private Button bt_xufei;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_keyWord = (TextView) itemView.findViewById(R.id.tv_keyWord);
            tv_money_tiem = (TextView) itemView.findViewById(R.id.tv_money_tiem);
            tv_validTime = (TextView) itemView.findViewById(R.id.tv_validTime);
            bt_xufei = (Button) itemView.findViewById(R.id.bt_xufei);
        }
    }
}
