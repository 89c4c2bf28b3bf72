/*
 * Lets the user pick one of four travel purposes, stores it as an integer preference keyed by the
 * insurance id from the intent, then closes the screen. The rows ll_travel, ll_business,
 * ll_visiting and ll_study map to the codes 1, 2, 3 and 4.
 */
package com.tallavan.travel.ui;

import android.os.Bundle;
import android.view.View;

import com.tallavan.travel.R;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.util.SharedPreferenceUtil;

public class TravelPurposeActivity extends TitleActivity implements View.OnClickListener {
    String insuranceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travelpurpose);
        initView();
    }

    private void initView() {
        // The preference key is "travelPurpose-" plus this id; by string concatenation, a missing
        // extra puts the text null into the key.
        insuranceId = getIntent().getStringExtra("insuranceId");

        setTitle("出行目的");


        setNavigationIcon(0);
        findViewById(R.id.ll_travel).setOnClickListener(this);
        findViewById(R.id.ll_business).setOnClickListener(this);
        findViewById(R.id.ll_visiting).setOnClickListener(this);
        findViewById(R.id.ll_study).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch writes its code before finishing, so the choice is passed on only through
        // preferences and not as an activity result.
        switch (v.getId()) {
            case R.id.ll_travel:
                SharedPreferenceUtil.setRecordInteger("travelPurpose-"+insuranceId, 1);
                finish();
                break;
            case R.id.ll_business:
                SharedPreferenceUtil.setRecordInteger("travelPurpose-"+insuranceId, 2);
                finish();
                break;
            case R.id.ll_visiting:
                SharedPreferenceUtil.setRecordInteger("travelPurpose-"+insuranceId, 3);
                finish();
                break;
            case R.id.ll_study:
                SharedPreferenceUtil.setRecordInteger("travelPurpose-"+insuranceId, 4);
                finish();
                break;
        }
    }
}
