/*
 * Header that stacks a distributor info block and a line-category section from one layout. The
 * constructor used from code stores the distributor before init so that it reaches the info block,
 * while the layout constructor leaves it null. init also starts the category section's network
 * loading, because that section's layout constructor does not load data itself.
 */
package com.tallavan.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.bean.Distributor;

public class TravelHeaderView extends LinearLayout {
    private Context context;
    private Distributor distributor;
    private DistributorInfoView distributorInfoView;
    private TravelLineTypeView travelLineTypeView;

    public TravelHeaderView(Context context, Distributor distributor) {
        super(context);
        this.distributor = distributor;
        init(context);
    }

    public TravelHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_header, this);
        distributorInfoView = (DistributorInfoView) findViewById(R.id.distributorInfoView);
        // Receives null when the header is built from XML; setDistributor can fill it in later.
        distributorInfoView.setDistributor(distributor);

        travelLineTypeView = (TravelLineTypeView) findViewById(R.id.travelLineTypeView);
        travelLineTypeView.loadData();
    }


    public void setReport(String text) {
        travelLineTypeView.setTvReport(text);
    }

    /**
     * Takes the distributor from the application state rather than from an argument, and does
     * nothing if the info block is absent.
     */
    public void setDistributor() {
        if (distributorInfoView != null) {
            distributorInfoView.setDistributor(AppApplication.getDistributor());
        }

    }
}
