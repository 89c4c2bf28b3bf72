/*
 * Shows a fixed layout titled "我要收客" with the default navigation icon and no data or events.
 */
package com.tallavan.travel.ui;

import android.os.Bundle;

import com.tallavan.travel.R;
import com.tallavan.travel.base.TitleActivity;

public class TraveActivity extends TitleActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trave);
        setTitle("我要收客");
        setNavigationIcon(0);
    }
}
