/*
 * Shows the activity_zazhi layout under a title bar, sets its title and navigation icon 0, and
 * adds no other behavior of its own.
 */
package com.tallavan.travel.ui;

import android.os.Bundle;

import com.tallavan.travel.R;
import com.tallavan.travel.base.TitleActivity;

public class ZaZhiActivity extends TitleActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zazhi);
        setTitle("杂志");
        setNavigationIcon(0);
    }
}
