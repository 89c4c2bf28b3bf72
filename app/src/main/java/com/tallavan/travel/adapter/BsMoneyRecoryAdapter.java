/*
 * Lists balance-change records in a RecyclerView. Each row shows the remark and creation time,
 * plus the difference between the now and last amounts converted from fen to yuan, signed and
 * coloured by direction.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.bean.BsMoneyBean;

import java.util.ArrayList;
import java.util.List;

public class BsMoneyRecoryAdapter extends RecyclerView.Adapter<BsMoneyRecoryAdapter.ViewHolder> {

    Context context;

    public BsMoneyRecoryAdapter(Context context) {

        this.context = context;
    }

    List<BsMoneyBean> list = new ArrayList<BsMoneyBean>();

    /**
     * Appends to the current list, for loading further pages; replaceList replaces it instead.
     */
    public void addList(List<BsMoneyBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void replaceList(List<BsMoneyBean> list) {
        // Keeps the caller's list itself, so a later addList appends into that same list object.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_bsmoney_recory, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BsMoneyBean bean = list.get(position);
        holder.tv_remark.setText(bean.getRemark());
        holder.tv_time.setText(bean.getCreateTime());
        // Both amounts must be numeric strings; Float.valueOf throws on null or non-numeric text.
        float nowAmount = Float.valueOf(bean.getNowAmount());
        float lastAmount = Float.valueOf(bean.getLastAmount());
        // 金额以分为单位，换算成元
        float change = (nowAmount - lastAmount) / 100;
        String money;
        if (change < 0) {
            money = change + "";
            holder.tv_money.setTextColor(context.getResources().getColor(R.color.talk_home_top_green));
        } else {
            money = "+" + change;
            holder.tv_money.setTextColor(context.getResources().getColor(R.color.material_red));
        }

        holder.tv_money.setText(money);


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_money, tv_time, tv_remark;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_remark = (TextView) itemView.findViewById(R.id.tv_remark);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_money = (TextView) itemView.findViewById(R.id.tv_money);
        }
    }
}
