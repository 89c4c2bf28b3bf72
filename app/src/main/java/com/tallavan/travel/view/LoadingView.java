/*
 * Inflates R.layout.loading into this LinearLayout and exposes its text and spinner as public
 * fields, so callers change the loading message or spinner directly instead of going through
 * methods.
 */
package com.tallavan.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.widget.sprite.SpinKitView;

/**
 * Both constructors inflate the layout and look up tv_txt and pb.
 */
public class LoadingView extends LinearLayout{
   public TextView tv_txt;
    public SpinKitView pb;
    Context context;
    LayoutInflater inflater;
    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        this.inflater=LayoutInflater.from(context);
        inflater.inflate(R.layout.loading, this);
        initView();
    }

    public LoadingView(Context context) {
        super(context);
        this.context=context;
        this.inflater=LayoutInflater.from(context);
        inflater.inflate(R.layout.loading, this);
        initView();
    }

    /**
     * Must run after inflate, because before that findViewById finds no children and both fields
     * would stay null.
     */
    private void initView() {
        tv_txt = (TextView) findViewById(R.id.load_txt);
        pb = (SpinKitView) findViewById(R.id.load_img);
    }
}
