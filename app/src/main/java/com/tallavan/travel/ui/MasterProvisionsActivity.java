/*
 * Shows a titled screen that only runs the base class setup and sets no layout of its own.
 */
package com.tallavan.travel.ui;

import android.os.Bundle;

import com.tallavan.travel.base.TitleActivity;

/**
 * 类说明 管家条款
 */

public class MasterProvisionsActivity extends TitleActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
