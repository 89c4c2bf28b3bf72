package com.tallavan.travel.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.tallavan.travel.AppApplication;

/**
 * The header above a distributor's pages: the card of the current distributor.
 */
public class HomeHeaderView extends LinearLayout {

    public HomeHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        DistributorInfoView distributorInfoView = new DistributorInfoView(context);
        addView(distributorInfoView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        distributorInfoView.setDistributor(AppApplication.getDistributor());
    }
}
