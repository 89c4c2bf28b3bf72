/*
 * Lets the user choose an insurance duration for one plan. The date options come from a plan
 * passed in the intent, or, when none is passed, from a rest/IsProduct/get request whose reply is
 * matched by planId. Tapping an option saves the chosen date name and the plan's name, id and
 * extra data in SharedPreferences under keys suffixed with insuranceId, then closes the screen.
 */
package com.tallavan.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.InsuranceDayAdapter;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.bean.InsuranceListBean;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.interfaces.OnRequestResultListener;
import com.tallavan.travel.util.RequestNetworkUtil;
import com.tallavan.travel.util.SharedPreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InsuredDayActivity extends TitleActivity implements
        OnRequestResultListener, InsuranceDayAdapter.OnInsuranceDayListener {

    RecyclerView rv_insuranceday;
    private InsuranceDayAdapter insuranceDayAdapter;
    /**
     * The plan whose dates are shown, either from the intent or replaced by the matching fetched
     * plan; onClick reads it, so it must be set by the time an option is tapped.
     */
    InsuranceListBean.Plans plans;
    String insuranceId;
    String planId;
    private Map<String, String> para = new HashMap<>();
    private Type DEFAULT_TYPE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insuredday);
        // initData runs first, because initView needs insuranceId and plans.
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        plans = (InsuranceListBean.Plans) intent.getSerializableExtra("plans");
        insuranceId = intent.getStringExtra("insuranceId");
        planId = intent.getStringExtra("planId");
    }

    private void initView() {
        setTitle("投保天数");
        setNavigationIcon(0);
        // Registers this screen as the listener on the shared RequestNetworkUtil instance;
        // onRequestResponse filters replies by cmd.
        RequestNetworkUtil.getIntance().setOnRequestResultListener(this);
        rv_insuranceday = (RecyclerView) findViewById(R.id.rv_insuranceday);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_insuranceday.setLayoutManager(layoutManager);
        insuranceDayAdapter = new InsuranceDayAdapter(this, insuranceId);
        rv_insuranceday.setAdapter(insuranceDayAdapter);
        insuranceDayAdapter.setListener(this);
        if (plans != null)
            insuranceDayAdapter.setList(plans.getDateInfo());
        else
            isProduct();
    }

    //远程保险请求数据
    private void isProduct() {
        // Fetches the product for this user and insuranceId; the reply is parsed as a list of
        // InsuranceListBean.
        DEFAULT_TYPE = new TypeToken<RequestResult<List<InsuranceListBean>>>() {
        }.getType();
        para.clear();
        para.put("userId", AppApplication.getLoginUser().etour.getUserId());
        para.put("insuranceId", insuranceId);
        RequestNetworkUtil.getIntance().requestNetWork("rest/IsProduct/get", para, DEFAULT_TYPE);
    }

    @Override
    public void onRequestResponse(RequestResult requestResult) {
        // Only a "2000" code for this cmd is handled; anything else, and any request error, leaves
        // the list empty.
        if (requestResult.code.equals("2000") && "rest/IsProduct/get".equals(requestResult.cmd)) {
            List<InsuranceListBean> list = (List<InsuranceListBean>) requestResult.data;
            if (list != null && list.size() != 0) {
                // Only the first product's plans are searched. For example, if planId is "p2" and
                // the second plan has that id, its date info fills the list. If no plan matches,
                // nothing is shown.
                List<InsuranceListBean.Plans> plans = list.get(0).getPlans();
                for (InsuranceListBean.Plans plans2 : plans) {
                    if (plans2.getPlanId().equals(planId)) {
                        // keep the matched plan for saving the selection in onClick
                        this.plans = plans2;
                        insuranceDayAdapter.setList(plans2.getDateInfo());
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onRequestErrorListener(String cmd) {
    }

    @Override
    public void onClick(String dataInfoName) {
        // Keys carry the insuranceId suffix, so for insuranceId "7" the plan id is stored under
        // "planId-7"; extraData is saved as Gson JSON.
        SharedPreferenceUtil.setRecordString("dataInfoName-" + insuranceId, dataInfoName);
        String planCaseCode = new Gson().toJson(plans.getExtraData());
        SharedPreferenceUtil.setRecordString("planName-" + insuranceId, plans.getName());
        SharedPreferenceUtil.setRecordString("planId-" + insuranceId, plans.getPlanId());
        SharedPreferenceUtil.setRecordString("planCaseCode-" + insuranceId, planCaseCode);
        finish();
    }
}
