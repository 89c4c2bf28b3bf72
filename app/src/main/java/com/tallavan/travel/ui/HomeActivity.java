/*
 * Bare activity that only forwards onCreate to BasicActivity and sets no layout.
 */
package com.tallavan.travel.ui;

import android.os.Bundle;

import com.tallavan.travel.base.BasicActivity;

public class HomeActivity extends BasicActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
