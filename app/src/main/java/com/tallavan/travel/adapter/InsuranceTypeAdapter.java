/*
 * Lists the plans of one insurance product and opens InsuranceInfoDialog for the tapped plan. Each
 * row shows the plan name with its highlighted note and the cumulative coverage. The title and
 * insuranceId given to the constructor are passed unchanged into every dialog. The
 * AppCompatActivity context supplies the support FragmentManager that the dialog is shown with.
 */
package com.tallavan.travel.adapter;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.bean.InsuranceListBean;
import com.tallavan.travel.widget.dialog.InsuranceInfoDialog;

import java.util.ArrayList;
import java.util.List;

public class InsuranceTypeAdapter extends RecyclerView.Adapter<InsuranceTypeAdapter.ViewHolder> {
    List<InsuranceListBean.Plans> plans = new ArrayList<>();
    AppCompatActivity context;
    String title;
    String insuranceId;
    
    public InsuranceTypeAdapter(AppCompatActivity context, String title, String insuranceId) {
        this.context = context;
        this.title = title;
        this.insuranceId = insuranceId;
    }
    
    public void setPlans(List<InsuranceListBean.Plans> plans) {
        // Keeps the caller's list rather than a copy and redraws all rows.
        this.plans = plans;
        notifyDataSetChanged();
    }
    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Shares the adapter_insurancetype row layout with InsuranceDayAdapter, but this adapter
        // also needs tv_cumulativeAmount to be present in it.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_insurancetype, parent, false);
        return new ViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final InsuranceListBean.Plans plan = plans.get(position);
        System.out.println("plan：：：：：" + plan);
        holder.ll_insuranceName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("plan::::" + plan);
                InsuranceInfoDialog dialog = InsuranceInfoDialog.newInstance(title, plan, insuranceId);
                dialog.show(context.getSupportFragmentManager(), InsuranceInfoDialog.TAG);
            }
        });
        // The note is appended in parentheses only when it is non-empty, e.g. name "A" with note
        // "B" gives "A(B)", while an empty note leaves just "A".
        String str = plan.getName();
        if (!TextUtils.isEmpty(plan.getDesImportant())) {
            str = str + "(" + plan.getDesImportant() + ")";
        }
        holder.tv_insuranceName.setText(str);
        // The profit value sits between the "累计保额：" label and the "万元" suffix, e.g. 50 renders as
        // 累计保额：50万元.
        holder.tv_cumulativeAmount.setText("累计保额：" + plan.getProfit() + "万元");
    }
    
    @Override
    public int getItemCount() {
        return plans.size();
    }
    
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_insuranceName;
        TextView tv_insuranceName;
        TextView tv_cumulativeAmount;
        
        public ViewHolder(View itemView) {
            super(itemView);
            ll_insuranceName = (LinearLayout) itemView.findViewById(R.id.ll_insuranceName);
            tv_insuranceName = (TextView) itemView.findViewById(R.id.tv_insuranceName);
            tv_cumulativeAmount = (TextView) itemView.findViewById(R.id.tv_cumulativeAmount);
        }
    }
}
