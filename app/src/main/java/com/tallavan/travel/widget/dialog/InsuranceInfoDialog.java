/*
 * Presents one insurance plan: its title, age range and a list of benefit lines, plus one action
 * button. newInstance packs the title, the plan and the insurance id into arguments; onCreate
 * unpacks them and keeps the host activity, then onCreateView finds the views and initData fills
 * them. When the plan carries date info, the button opens InsuredDayActivity with the plan and id;
 * either way the button then finishes the host activity. It uses the support-library
 * DialogFragment, so it must be shown through a support FragmentManager.
 */
package com.tallavan.travel.widget.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.adapter.CommonStringAdapter;
import com.tallavan.travel.bean.InsuranceListBean;
import com.tallavan.travel.ui.InsuredDayActivity;
import com.tallavan.travel.widget.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 保险详情dialog
 */

public class InsuranceInfoDialog extends DialogFragment {
    public static final String TAG = InsuranceInfoDialog.class.getName();


    /**
     * 返回一个InsuranceInfoDialog对象
     *
     * @param title       保险标题
     * @param plans       保险 套餐数据
     * @param insuranceId 保险id
     */
    public static InsuranceInfoDialog newInstance(String title, InsuranceListBean.Plans plans, String insuranceId) {
        InsuranceInfoDialog dialog = new InsuranceInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("insuranceId", insuranceId);
        // Plans must be Serializable; it is read back with getSerializable in onCreate and later
        // passed on as an Intent extra.
        bundle.putSerializable("plans", plans);
        dialog.setArguments(bundle);
        return dialog;
    }

    TextView tv_title, tv_buyNum, tv_age, tv_protectTime, tv_protectEquity;
    RecyclerView lv_des;//详情
    Button btnSend;
    String title;
    String insuranceId;
    InsuranceListBean.Plans plans;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title");
            insuranceId = bundle.getString("insuranceId");
            plans = (InsuranceListBean.Plans) bundle.getSerializable("plans");
        }

        // Kept in a field so the click handler can use it after setup; initData and the button
        // both depend on it being set here first.
        activity = getActivity();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_insuranceinfo, container);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_buyNum = (TextView) view.findViewById(R.id.tv_buyNum);
        tv_age = (TextView) view.findViewById(R.id.tv_age);
        tv_protectTime = (TextView) view.findViewById(R.id.tv_protectTime);
        tv_protectEquity = (TextView) view.findViewById(R.id.tv_protectEquity);
        btnSend = (Button) view.findViewById(R.id.btnSend);
        lv_des = (RecyclerView) view.findViewById(R.id.lv_des);
        initData();
        return view;
    }

    Activity activity;

    private void initData() {
        tv_title.setText(title);
        // The age range is shown as-is with the unit 周岁 (years of age) appended.
        tv_age.setText(plans.getAgeRange() + "周岁");

        List<String> arrList = new ArrayList<>();
        arrList.clear();
        // Null des lists and null entries are skipped, so the list may end up empty; each entry
        // becomes one line, e.g. detail "A" and money "B" give "A：B" with a full-width colon.
        if (plans.getDes() != null) {
            for (InsuranceListBean.Des des : plans.getDes()) {
                if (des != null)
                    arrList.add(des.getDetail() + "：" + des.getMoney());
            }
        }

        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(activity);
        // Asks the custom layout manager not to scroll the benefit list.
        linearLayoutManager.setScrollEnabled(false);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_des.setLayoutManager(linearLayoutManager);
        lv_des.setAdapter(new CommonStringAdapter(activity, arrList));

        // Without date info the button only finishes the host activity, so its label changes to
        // 我知道啦 (got it).
        if (plans.getDateInfo() == null) {
            btnSend.setText("我知道啦");
        }
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (plans.getDateInfo() != null) {
                    Intent intent = new Intent(activity, InsuredDayActivity.class);
                    intent.putExtra("plans", plans);
                    intent.putExtra("insuranceId", insuranceId);
                    activity.startActivity(intent);
                }
                // Runs on both paths: after InsuredDayActivity is started, the host activity
                // closes too, and this dialog goes away with it.
                activity.finish();
            }
        });
    }
}
