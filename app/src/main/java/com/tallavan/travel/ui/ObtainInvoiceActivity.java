/*
 * Shows an invoice request form whose name and card fields are filled from stored records. The
 * fields are written back whenever the screen pauses, so the last entries appear again on the next
 * visit. Tapping the phone text starts a call to that number.
 */
package com.tallavan.travel.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.util.SharedPreferenceUtil;
import com.tallavan.travel.util.Utils;

/**
 * 申请发票
 */
public class ObtainInvoiceActivity extends TitleActivity {
    private EditText et_lvyouname, et_card;
    private TextView tv_phone;
    String cName, cardCode, insuranceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obtaininvoice);
        initView();
        initData();
    }

    private void initData() {
        insuranceId = getIntent().getStringExtra("insuranceId");
        // Reads the values that onPause last saved. initView must run first so the fields exist.
        cName = SharedPreferenceUtil.getRecordString("cName");
        cardCode = SharedPreferenceUtil.getRecordString("cardCode");
        et_lvyouname.setText(cName);
        et_card.setText(cardCode);
    }

    private void initView() {
        setTitle("申请发票");
        setNavigationIcon(0);
        et_lvyouname = (EditText) findViewById(R.id.et_lvyouname);
        et_card = (EditText) findViewById(R.id.et_card);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number currently shown in tv_phone is what gets dialled.
                Utils.callPhone(ObtainInvoiceActivity.this, tv_phone.getText() + "".trim());
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause keeps the trimmed text even when the user leaves without
        // submitting.
        String nName = et_lvyouname.getText().toString().trim();
        String card = et_card.getText().toString().trim();
        SharedPreferenceUtil.setRecordString("cName", nName);
        SharedPreferenceUtil.setRecordString("cardCode", card);
    }
}
