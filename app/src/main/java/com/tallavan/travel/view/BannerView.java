/*
 * Banner carousel: a ViewPager sized to 100/360 of the screen height, filled through
 * BannerAdapter, plus a coupon badge. A main-looper Handler advances the pager every 4 seconds by
 * re-posting MSG_CHANGE_PHOTO to itself; setData starts the cycle, attaching to a window restarts
 * it once an adapter exists, and detaching stops it.
 */
package com.tallavan.travel.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.adapter.BannerAdapter;
import com.tallavan.travel.bean.Res;
import com.tallavan.travel.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends FrameLayout{

    private ViewPager viewPager;
    private BannerAdapter adapter;
    private ArrayList<Res> list;
    Context context;
    private View viewAvailCoupon;
    private TextView tvAvailCoupon;
    private String actId;

    public BannerView(Context context,AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }

    public BannerView(Context context) {
        this(context,null);
    }

    private void init(Context context){
        this.context = context;
       LayoutInflater.from(context).inflate(R.layout.view_banner,this);
        viewAvailCoupon=findViewById(R.id.view_line_availCoupon);
        tvAvailCoupon= (TextView) findViewById(R.id.tv_line_availCoupon);
        viewPager= (ViewPager) findViewById(R.id.vp_banner);
        FrameLayout.LayoutParams params= (FrameLayout.LayoutParams) viewPager.getLayoutParams();
        // A 1920-pixel-tall screen gives 1920 * 100 / 360 = 533 pixels; multiplying first keeps
        // the integer result precise.
        params.height= Utils.getScreenHeight(context)*100/360;
        viewPager.setLayoutParams(params);

        mHandler=new Handler(context.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case MSG_CHANGE_PHOTO:

                        // The adapter's position for the current page is treated as a list index;
                        // at the last entry it becomes -1 so the pager wraps to item 0.
                        int index=adapter.getPosition(viewPager.getCurrentItem());

                        if(index==list.size()-1){
                            index=-1;
                        }
                        viewPager.setCurrentItem(index+1);
                        // Re-posting from inside the handler keeps the loop running until its
                        // messages are removed.
                        mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,PHOTO_CHANGE_TIME);

                        break;

                }
            }
        };
    }

    public void setData(List<Res> list,String actId){
        // The cast requires callers to pass an ArrayList; other List types throw
        // ClassCastException.
        this.list= (ArrayList) list;
        this.actId=actId;
        // Clearing the adapter forces setAdapter to build a new BannerAdapter for the new list and
        // action id.
        adapter=null;
        setAdapter();
    }

    public void setAvailCoupon(int availCoupon) {
        tvAvailCoupon.setText(availCoupon +"/人");
        // The badge is hidden for zero or negative counts.
        viewAvailCoupon.setVisibility(availCoupon>0?View.VISIBLE:View.GONE);
    }
    private static final int MSG_CHANGE_PHOTO = 1;
    private static final int PHOTO_CHANGE_TIME = 4000;//轮播间隔时间
    protected Handler mHandler=null;
    private void setAdapter(){

        if(adapter==null) {
            adapter = new BannerAdapter(context,list,actId);
            viewPager.setAdapter(adapter);
        }
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(2);
        // Removing pending messages first keeps only one timer cycle alive when setData is called
        // repeatedly.
        mHandler.removeMessages(MSG_CHANGE_PHOTO);
        mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,PHOTO_CHANGE_TIME);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(adapter!=null){
            mHandler.removeMessages(MSG_CHANGE_PHOTO);
            mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,PHOTO_CHANGE_TIME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so the pager is not advanced while the view is off screen.
        mHandler.removeMessages(MSG_CHANGE_PHOTO);
        super.onDetachedFromWindow();
    }
}
