/*
 * Lists insurance policy orders, each row showing premium, an optional commission, start time,
 * product name, application number, insured count and names, and a colored order status. Data
 * comes in through addList, which appends, or replaceList, which swaps the backing list; both
 * redraw every row. Binding reads all values from the MyPolicyBean at that position, and tapping a
 * row opens InsuranceInfoActivity with the bean and several of its fields as extras.
 */
package com.tallavan.travel.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.bean.MyPolicyBean;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.ui.InsuranceInfoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的保单详情Adapter
 */
public class MyPolicyAdapter extends RecyclerView.Adapter<MyPolicyAdapter.ViewHolder> {
    /**
     * Starts empty, so getItemCount is 0 until data is added.
     */
    private List<MyPolicyBean> list=new ArrayList<>();
    /**
     * Kept as an Activity so startActivity in the row click can launch without
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private Activity context;
    public MyPolicyAdapter(Activity context){
          this.context=context;
    }
    /**
     * Appends to whatever list is current and redraws all rows; passing the same items twice shows
     * them twice.
     */
    public void addList(List<MyPolicyBean> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    /**
     * This keeps the caller's list itself. A later addList then appends into that same list
     * object.
     */
    public void replaceList(List<MyPolicyBean> list){
        this.list=list;
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.adapter_mypolicy,parent,false);
        ViewHolder holder=new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final MyPolicyBean bean=list.get(position);
        // Rows whose bean or buyer list is null get no new text or click handler, so the view
        // keeps whatever it showed before.
        if (bean!=null&&bean.getBuyer()!=null){

            // Fallbacks for empty fields: both amounts default to 0 and the application number to
            // blank.
            String pay="0";
            String back="0";
            String num="";
            // Config.INSURANCE_AUDIT equal to 1 hides the commission; any other value shows it.
            // Both branches set visibility so a recycled row never keeps the other state.
            if(Config.INSURANCE_AUDIT==1){
                holder.tv_fanyong.setVisibility(View.GONE);
            }else{
                holder.tv_fanyong.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(bean.getPayAmount())){
                pay=bean.getPayAmount();
            }
            if (!TextUtils.isEmpty(bean.getBackAmount())){
                back=bean.getBackAmount();
            }
            if (!TextUtils.isEmpty(bean.getInsureNum())){
                num=bean.getInsureNum();
            }
            // Amounts are stored in hundredths: a payAmount of "12345" becomes 123.45 and shows as
            // ¥123.45, while the fallback "0" shows as ¥0.0.
            float payAmount=Float.valueOf(pay)/100f;
            holder.tv_baofei.setText("¥"+payAmount);
            float backAmount=Float.valueOf(back)/100f;
            // Html.fromHtml renders the commission amount in #009ff0 between the plain label
            // words.
            holder.tv_fanyong.setText(Html.fromHtml(" 返佣 <font color='#009ff0'>¥"+backAmount+"</font> 元"));
            holder.tv_time.setText(bean.getBeginTime());
            holder.tv_title.setText(bean.getProductName());
            holder.tv_money.setText("投保单号:"+num);
            // The number of buyers is shown as the count of copies.
            holder.tv_fenshu.setText(""+bean.getBuyer().size());
            String shoubao="";
            // Joins buyer names with commas and then drops the final comma: buyers A and B give
            // "A,B"; an empty buyer list leaves only the label.
            for (MyPolicyBean.Buyer buyer:bean.getBuyer()){
                shoubao=shoubao+buyer.getName()+",";
            }
            if(shoubao.length()>0)
                shoubao=shoubao.substring(0,shoubao.length()-1);
            holder.tv_shoubao.setText("受保人:"+shoubao);
            //订单状态
            switch (bean.getIsOrderStatus()){
                // Status codes 1 to 5 each set their own label and color; any other code sets
                // neither, so the row keeps the text and color it last had.
                case "1":
                    holder.tv_orderStatus.setText("待支付");
                    holder.tv_orderStatus.setTextColor(context.getResources().getColor(R.color.default_yellow_txt_color_4));
                    break;
                case "2":
                    holder.tv_orderStatus.setText("已出单");
                    holder.tv_orderStatus.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    break;
                case "3":
                    holder.tv_orderStatus.setText("已退单");
                    holder.tv_orderStatus.setTextColor(context.getResources().getColor(R.color.gray));
                    break;
                case "4":
                    holder.tv_orderStatus.setText("出单失败原路退款");
                    holder.tv_orderStatus.setTextColor(context.getResources().getColor(R.color.material_red));
                    break;
                case "5":
                    holder.tv_orderStatus.setText("退款失败");
                    holder.tv_orderStatus.setTextColor(context.getResources().getColor(R.color.material_red));
                    break;
            }
            //跳转到详情
            holder.ll_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("bean:::::"+bean);
                    // Besides the whole bean, the extras repeat single fields; the key insuranceId
                    // carries getIsType while insuranceId1 carries getInsuranceId.
                    Intent intent=new Intent(context, InsuranceInfoActivity.class);
                    intent.putExtra("info",bean);//保险信息
                    intent.putExtra("insuranceId",bean.getIsType());//保单类型
                    intent.putExtra("insuranceId1",bean.getInsuranceId());//保险详情id
                    intent.putExtra("title",bean.getProductName());//保险产品名称
                    intent.putExtra("fanyongPrice",bean.getBackAmount());//返佣金额
                    intent.putExtra("canBackOrder",bean.getCanBackOrder());//能否退单
                    intent.putExtra("orderId",bean.getOrderId());//订单号
                    intent.putExtra("isRolling",false);//是否需要滚动
                    intent.putExtra("isClose",false);//是否需要关闭当前界面
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up each child view once when the holder is created, so binding only sets values.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout ll_click;
        TextView tv_baofei;//保费
        TextView tv_fanyong;//返佣
        TextView tv_money;//投保单号
        TextView tv_fenshu;//份数
        TextView tv_time;//投保时间
        TextView tv_title;//产品名称
        TextView tv_orderStatus;//订单状态
        TextView tv_shoubao;//受保人
        public ViewHolder(View itemView) {
            super(itemView);
            tv_baofei=(TextView)itemView.findViewById(R.id.tv_baofei);
            tv_fanyong=(TextView)itemView.findViewById(R.id.tv_fanyong);
            tv_time=(TextView)itemView.findViewById(R.id.tv_time);
            tv_title=(TextView)itemView.findViewById(R.id.tv_title);
            tv_orderStatus=(TextView)itemView.findViewById(R.id.tv_orderStatus);
            tv_money=(TextView)itemView.findViewById(R.id.tv_money);
            tv_fenshu=(TextView)itemView.findViewById(R.id.tv_fenshu);
            tv_shoubao=(TextView)itemView.findViewById(R.id.tv_shoubao);
            ll_click=(LinearLayout)itemView.findViewById(R.id.ll_click);
        }
    }
}
