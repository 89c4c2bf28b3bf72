package com.tallavan.travel.widget.headerviewpager;

import android.content.Context;

public final class MagicHeaderUtils {

    private MagicHeaderUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
