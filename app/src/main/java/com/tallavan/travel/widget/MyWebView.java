package com.tallavan.travel.widget;

import android.content.Context;

/**
 * The web view that a screen builds in code; it is a BaseWebView, whose OnLoadFinishListener it
 * shares.
 */
public class MyWebView extends BaseWebView {

    public MyWebView(Context context) {
        super(context);
    }
}
