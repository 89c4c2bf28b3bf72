/*
 * Lists the insurance plans passed in the intent as a vertical RecyclerView. The adapter receives
 * the product title and insuranceId taken from the same intent.
 */
package com.tallavan.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.tallavan.travel.R;
import com.tallavan.travel.adapter.InsuranceTypeAdapter;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.bean.InsuranceListBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InsuranceTypeActivity extends TitleActivity {

    RecyclerView rv_insuranceType;
    private InsuranceTypeAdapter adapter;
    List<InsuranceListBean.Plans> plans;
    String title;
    String insuranceId;
    private Map<String, String> para = new HashMap<>();
    private Type DEFAULT_TYPE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insuredday);
        // initData must come before initView, because initView passes title and insuranceId to the
        // adapter and reads plans.
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        plans = (List<InsuranceListBean.Plans>) intent.getSerializableExtra("plans");
        title = intent.getStringExtra("title");
        insuranceId = intent.getStringExtra("insuranceId");
    }

    private void initView() {
        setTitle("保险种类");
        setNavigationIcon(0);
        rv_insuranceType = (RecyclerView) findViewById(R.id.rv_insuranceday);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_insuranceType.setLayoutManager(layoutManager);
        adapter = new InsuranceTypeAdapter(this, title, insuranceId);
        rv_insuranceType.setAdapter(adapter);
        // Without a "plans" extra, no list is set on the adapter.
        if (plans != null)
            adapter.setPlans(plans);
    }
}
