/*
 * Shows an insurance product's clauses in a vertical RecyclerView. It takes the master provision
 * list from the intent and, when additional provisions are also passed, appends them after the
 * master items in a single list given to the adapter.
 */
package com.tallavan.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.tallavan.travel.R;
import com.tallavan.travel.adapter.InsuranceClauseAdapter;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.bean.InsuranceListBean;

import java.util.ArrayList;
import java.util.List;

public class InsuranceClauseActivity extends TitleActivity {
    private RecyclerView rv_insuranceclause;
    private List<InsuranceListBean.MasterProvisions> masterProvisions;
    private List<InsuranceListBean.MasterProvisions> additionalProvisions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_clause);
        // initView has to run first, because initData uses rv_insuranceclause.
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // Unchecked casts of the serializable extras; an absent extra gives null.
        masterProvisions = (List<InsuranceListBean.MasterProvisions>) intent.getSerializableExtra("masterProvisions");
        additionalProvisions = (List<InsuranceListBean.MasterProvisions>) intent.getSerializableExtra("additionalProvisions");
        // Appends to a copy of the list taken from the intent. The masterProvisions extra must be present
        // whenever additionalProvisions is.
        if (additionalProvisions != null) {
            masterProvisions = new ArrayList<>(masterProvisions);
            masterProvisions.addAll(additionalProvisions);
        }
        // The merged list, or the master list alone when no additional provisions are passed, is
        // set on the adapter after it is attached.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_insuranceclause.setLayoutManager(layoutManager);
        InsuranceClauseAdapter adapter = new InsuranceClauseAdapter(this);
        rv_insuranceclause.setAdapter(adapter);
        adapter.setMasterProvisions(masterProvisions);
    }

    private void initView() {
        setTitle("保险条款");
        setNavigationIcon(0);
        rv_insuranceclause = (RecyclerView) findViewById(R.id.rv_insuranceclause);
    }
}
