/*
 * Header view that inflates view_head_ask and shows a supplier count plus one sentence built from
 * the supplier's statistics, each number highlighted in orange and scaled to ten-thousand or
 * hundred-million units. setSupplierData fills it after construction; the embedded PostPriceButton
 * is exposed for callers to wire up.
 */
package com.tallavan.travel.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.bean.SupplierData;

public class AskHeaderView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private SupplierData supplierData;
    private TextView tvSupplierNumber;
    private TextView tvDetail;
    private PostPriceButton postPriceButton;

    public AskHeaderView(Context context) {
        this(context, null);
    }

    public AskHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_head_ask, this);
        initView();
    }

    private void initView() {
        tvSupplierNumber = (TextView) findViewById(R.id.tv_supplier_number);
        tvDetail = (TextView) findViewById(R.id.tv_supplier_detail);
        postPriceButton = (PostPriceButton) findViewById(R.id.postPriceButton);
    }

    private void initData() {

    }

    /**
     * The detail line is rebuilt only when the list is non-empty, otherwise its previous text
     * stays; each getCountValue must parse as a long or NumberFormatException is thrown.
     */
    public void setSupplierData(SupplierData supplierData) {
        this.supplierData = supplierData;
        tvSupplierNumber.setText(supplierData.getDistrNum() + "");
        if (supplierData.data != null && supplierData.data.size() > 0) {
            StringBuilder sb = new StringBuilder("已对接: ");
            for (SupplierData.DetailData detailData : supplierData.data) {
                long value = Long.parseLong(detailData.getCountValue());
                String valueText = "";
                // Integer division drops the remainder: 25600 becomes 2 with the ten-thousand
                // suffix, and 350000000 becomes 35000 and then 3 with the hundred-million suffix.
                if (value >= 10000) {
                    value=value/10000;
                    valueText = "万";
                    if (value >= 10000) {
                        value = value / 10000;
                        valueText = "亿";
                    }
                }

                // Each statistics template marks the place for its number with "||"; the
                // replacement wraps the scaled value in big orange HTML, and each entry ends with
                // a separator.
                String txt = detailData.getStaticsContent().replace("||", "<big><font color='#ff9401' >" + (value+"") + valueText + "</font></big>")
                        + " 、";
                sb.append(txt);
            }

            // Drops the last character so the final entry does not end with the enumeration mark,
            // then parses the text as HTML.
            tvDetail.setText(Html.fromHtml("<label>" + (sb + "").substring(0, (sb + "").length() - 1) + "</label>"));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    public PostPriceButton getPostPriceButton() {
        return postPriceButton;
    }
}
