/*
 * Shows the insurance notice passed as the "insureDeclare" intent extra, rendering its HTML markup
 * through Html.fromHtml.
 */
package com.tallavan.travel.ui;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.base.TitleActivity;

public class InsureDeclareActivity extends TitleActivity {

    TextView insureDeclare;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insuredeclare);
        // initView runs first so that the TextView is found before initData sets its text.
        initView();
        initData();
    }

    private void initData() {
        String tvInsureDeclare = getIntent().getStringExtra("insureDeclare");
        insureDeclare.setText(Html.fromHtml(tvInsureDeclare));
    }

    private void initView() {
        setTitle("投保须知");
        setNavigationIcon(0);
        insureDeclare = (TextView) findViewById(R.id.insureDeclare);
    }
}
