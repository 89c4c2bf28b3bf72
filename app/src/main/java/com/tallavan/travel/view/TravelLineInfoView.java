/*
 * Fills a summary of one travel line on a chosen departure date: name, product number, origin,
 * date, prices for each traveller type, minimum seats, deposit, remark and coupon amounts.
 * initView looks up every field once. setTravelLine stores the line and its price, then calls
 * setData, which writes all fields in one pass. Prices go through Utils.formatPoint and are placed
 * into string templates from resources.
 */
package com.tallavan.travel.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.bean.Price;
import com.tallavan.travel.bean.TravelLine;
import com.tallavan.travel.util.Utils;

/**
 * 线路行程简介
 */
public class TravelLineInfoView extends LinearLayout {
    private Context context;
    private TravelLine travelLine;
    /**
     * The price record for the chosen date; setData reads it whenever travelLine is non-null, so
     * callers must pass both together.
     */
    private Price price;
    private TextView tvLineName, tvLineProductNo, tvLineStart, tvLineStartDate, tvLineAdultPrice, tvLineNobedChildPrice,
            tvLineBedChildPrice, tvLineThanHeightChildPrice, tvLineBabyPrice, tvLineOldManPrice, tvLineLeastSeat,
            tvLineLeastSeatPrice, tvCouponTotal, tvCouponUse, tvRemark;
    private View viewOrder, viewCoupon;
    /**
     * Date pattern with month, day and short weekday, applied to the plan date of the price
     * record.
     */
    private String weekFormat = "MM月dd日 EE";
    /**
     * Cached so that each setData call can read string templates without fetching the resources
     * again.
     */
    private Resources resources;

    public TravelLineInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TravelLineInfoView(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        this.context = context;
        resources = context.getResources();
        LayoutInflater.from(context).inflate(R.layout.view_order_line_info, this);
        tvLineName = (TextView) findViewById(R.id.tv_line_name);
        tvLineProductNo = (TextView) findViewById(R.id.tv_line_productNo);
        tvLineStart = (TextView) findViewById(R.id.tv_line_start);
        tvLineStartDate = (TextView) findViewById(R.id.tv_line_start_date);
        tvLineAdultPrice = (TextView) findViewById(R.id.tv_line_adultPrice);
        tvLineNobedChildPrice = (TextView) findViewById(R.id.tv_line_nobedChildPrice);
        tvLineBedChildPrice = (TextView) findViewById(R.id.tv_line_bedChildPrice);
        tvLineThanHeightChildPrice = (TextView) findViewById(R.id.tv_line_thanHeightChildPrice);
        tvLineBabyPrice = (TextView) findViewById(R.id.tv_line_babyPrice);
        tvLineOldManPrice = (TextView) findViewById(R.id.tv_line_oldManPrice);
        tvLineLeastSeat = (TextView) findViewById(R.id.tv_line_leastSeat);
        viewOrder = findViewById(R.id.view_order_contanier);
        tvLineLeastSeatPrice = (TextView) findViewById(R.id.tv_line_leastSeatPrice);
        tvRemark = (TextView) findViewById(R.id.tv_remark);
        viewCoupon = findViewById(R.id.view_travel_coupon);
        tvCouponTotal = (TextView) findViewById(R.id.tv_line_coupon_total);
        tvCouponUse = (TextView) findViewById(R.id.tv_line_coupon_use);
    }

    /**
     * Does nothing while travelLine is null, so the layout keeps whatever it already shows.
     */
    private void setData() {
        if (travelLine != null) {
            tvLineName.setText(travelLine.getLineName());
            tvLineProductNo.setText(String.format(resources.getString(R.string.product_number), travelLine.getProductNo()));
            tvLineStart.setText(String.format(resources.getString(R.string.start_place), travelLine.getLineOrigin()));
            tvLineStartDate.setText(Utils.formatTime(Utils.formatTime(price.getPlanDate()), weekFormat));
            tvLineAdultPrice.setText(String.format(resources.getString(R.string.price_), Utils.formatPoint(price.getSprice())));
            tvLineNobedChildPrice.setText(String.format(resources.getString(R.string.price_), Utils.formatPoint(price.getSnoBedPrice())));
            tvLineBedChildPrice.setText(String.format(resources.getString(R.string.price_), Utils.formatPoint(price.getSbedPrice())));
            tvLineThanHeightChildPrice.setText(String.format(resources.getString(R.string.price_), Utils.formatPoint(price.getShighChildPrice())));
            tvLineBabyPrice.setText(String.format(resources.getString(R.string.price_), Utils.formatPoint(price.getSbabyPrice())));
            tvLineOldManPrice.setText(String.format(resources.getString(R.string.price_), Utils.formatPoint(price.getSoldPrice())));
            String seat = price.getLeastSeat();
            // The price record's value wins; the line's own minimum seat count is used only when
            // the price record leaves it empty.
            if (TextUtils.isEmpty(seat)) {
                seat = travelLine.getLeastSeat();
            }
            tvLineLeastSeat.setText(String.format(resources.getString(R.string.least_seat), seat));
            // The deposit row is shown only for a non-empty deposit that Utils.isZero does not
            // treat as zero; the amount text below is set in both cases.
            if (!TextUtils.isEmpty(travelLine.getDeposit()) && !Utils.isZero(travelLine.getDeposit())) {
                viewOrder.setVisibility(VISIBLE);
            } else {
                viewOrder.setVisibility(GONE);
            }
            tvLineLeastSeatPrice.setText(String.format(resources.getString(R.string.price), Utils.formatPoint(travelLine.getDeposit())));
            String remark = travelLine.getChildStandard();
            // A missing remark becomes empty, so the label reads only its prefix instead of
            // "null".
            if (TextUtils.isEmpty(remark)) {
                remark = "";
            }
            tvRemark.setText("备注:" + remark);
            //优惠券

            int couponPrice = Utils.StringToInt(travelLine.getAvailCoupon());
            // A coupon value of 0 or below hides the whole coupon block; a positive value shows
            // the user's total coupon amount and the per-person amount, so 50 becomes "50元/人".
            if (couponPrice > 0) {
                // Reads the logged-in user's etour record, so this branch expects a logged-in user
                // with that record to exist.
                int total = Utils.StringToInt(AppApplication.getLoginUser().etour.getCouponAmount());
                tvCouponTotal.setText(total + "元");
                tvCouponUse.setText(couponPrice + "元/人");
            } else {
                viewCoupon.setVisibility(GONE);
            }
        }
    }

    /**
     * Entry point for callers; every field is rewritten on each call.
     */
    public void setTravelLine(TravelLine line, Price price) {
        travelLine = line;
        this.price = price;
        setData();
    }
}
