/*
 * Renders insurance products as cards and opens InsuranceInfoActivity with the tapped product's
 * details. setList supplies the InsuranceListBean rows. onBindViewHolder fills the title,
 * subtitle, detail and up to three tag labels, loads the logo through Utils, and attaches a click
 * handler that packs the bean's plans, provisions and ids into Intent extras.
 * setServiceChatSession stores a session that each click adds to those extras. The handler reads
 * the field at tap time, so a session set after binding is still sent.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.bean.ChatSession;
import com.tallavan.travel.bean.InsuranceListBean;
import com.tallavan.travel.ui.InsuranceInfoActivity;
import com.tallavan.travel.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InsuranceListAdapter extends RecyclerView.Adapter<InsuranceListAdapter.ViewHolder> {
    List<InsuranceListBean> list = new ArrayList<InsuranceListBean>();
    Context context;
    /**
     * Null until setServiceChatSession is called, and in that case the extra is put as null.
     */
    private ChatSession serviceChatSession;
    
    public InsuranceListAdapter(Context context) {
        this.context = context;
    }
    
    /**
     * Stores the caller's list rather than a copy, then redraws every row.
     */
    public void setList(List<InsuranceListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }
    
    public void setServiceChatSession(ChatSession serviceChatSession) {
        this.serviceChatSession = serviceChatSession;
        notifyDataSetChanged();
    }
    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_insurancelist, parent, false);
        return new ViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final InsuranceListBean bean = list.get(position);
        System.out.println("response::::" + bean);
        //title
        holder.tv_title.setText(bean.getProductName());
        holder.tv_subTitle.setText(bean.getSubTitle());
        //内容
        holder.tv_detail.setText(bean.getDetail());
        List<String> tags = bean.getTags();
        // With fewer than three tags, or a null list, the exception is caught and the remaining
        // tag views stay hidden; e.g. a single tag sets only tv_backPercent.
        holder.tv_backPercent.setVisibility(View.GONE);
        holder.tv_xiadan.setVisibility(View.GONE);
        holder.tv_money.setVisibility(View.GONE);
        try {
            // Tag order is fixed: index 0 fills tv_backPercent, 1 fills tv_xiadan and 2 fills
            // tv_money. An empty string at an index hides only that label, e.g. ["a", "", "c"]
            // shows the first and third.
            if (tags.size() > 0) {
                if (!TextUtils.isEmpty(tags.get(0))) {
                    holder.tv_backPercent.setVisibility(View.VISIBLE);
                    holder.tv_backPercent.setText(tags.get(0));//返佣额
                } else {
                    holder.tv_backPercent.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(tags.get(1))) {
                    holder.tv_xiadan.setVisibility(View.VISIBLE);
                    holder.tv_xiadan.setText(tags.get(1));//下单
                } else {
                    holder.tv_xiadan.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(tags.get(2))) {
                    holder.tv_money.setVisibility(View.VISIBLE);
                    holder.tv_money.setText(tags.get(2));//保额
                } else {
                    holder.tv_money.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
        }
        
        holder.ll_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extra keys here must match those read by the receiving activity. The key
                // "insuranceId" carries the bean's type, while "insuranceId1" carries its
                // insurance id.
                Intent intent = new Intent(context, InsuranceInfoActivity.class);
                // The cast selects the Serializable overload of putExtra, so the list object
                // returned at runtime must implement Serializable or the cast throws; the same
                // holds for both provision lists.
                intent.putExtra("plans", (Serializable) bean.getPlans());
                intent.putExtra("title", bean.getProductName());
                intent.putExtra("fanyong", bean.getBackPercent());
                intent.putExtra("insuranceId", bean.getType());
                intent.putExtra("insuranceId1", bean.getInsuranceId());
                //产品投保说明
                intent.putExtra("insureDeclare", bean.getInsureDeclare());
                //主险条款
                intent.putExtra("masterProvisions", (Serializable) bean.getMasterProvisions());
                //附加险条款
                intent.putExtra("additionalProvisions", (Serializable) bean.getAdditionalProvisions());
                intent.putExtra("serviceChatSession", serviceChatSession);
                context.startActivity(intent);
            }
        });
        Utils.setImagePath(context, bean.getBigLogo(), holder.iv_logo);
    }
    
    @Override
    public int getItemCount() {
        return list.size();
    }
    
    /**
     * Looks up each view once per holder. Every id must exist in adapter_insurancelist, since a
     * missing one leaves its field null and binding would then throw.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_subTitle;
        TextView tv_detail;
        TextView tv_backPercent;
        TextView tv_xiadan;
        TextView tv_money;
        TextView tv_companyName;
        LinearLayout ll_click;
        ImageView iv_logo;
        
        
        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_insurancetitle);
            tv_subTitle = (TextView) itemView.findViewById(R.id.tv_subTitle);
            tv_detail = (TextView) itemView.findViewById(R.id.tv_detail);
            tv_backPercent = (TextView) itemView.findViewById(R.id.tv_backPercent);
            tv_xiadan = (TextView) itemView.findViewById(R.id.tv_xiadan);
            tv_money = (TextView) itemView.findViewById(R.id.tv_money);
            tv_companyName = (TextView) itemView.findViewById(R.id.tv_companyName);
            ll_click = (LinearLayout) itemView.findViewById(R.id.ll_click);
            iv_logo = (ImageView) itemView.findViewById(R.id.iv_logo);
        }
    }
    
}
