package com.tallavan.travel.base;

import android.os.Bundle;

import com.tallavan.travel.R;

/**
 * Toolbar screen that slides in from the bottom and is not closed by a side swipe.
 */
public class TitleNormalActivity extends TitleActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
    }

    public void enterFromBottomAnimation() {
        overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
    }

    public void exitToBottomAnimation() {
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_slide_out_bottom);
    }
}
