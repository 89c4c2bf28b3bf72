/*
 * Full-screen province picker: the inflated view_city layout becomes the content of a PopupWindow,
 * its RecyclerView shows a ProvinceAdapter, and item clicks are forwarded with the matching
 * Province to an OnItemObjClickListener. setCities replaces the data, showPop toggles the popup
 * with an opening animation, and dissMiss closes it.
 */
package com.tallavan.travel.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tallavan.travel.R;
import com.tallavan.travel.adapter.ProvinceAdapter;
import com.tallavan.travel.base.BaseRecylerAdapter;
import com.tallavan.travel.bean.Province;
import com.tallavan.travel.interfaces.OnItemObjClickListener;

import java.util.ArrayList;
import java.util.List;

public class CityView extends LinearLayout {

    private RecyclerView recyclerView;
    private Context context;
    private ProvinceAdapter provinceAdapter;
    private List<Province> provinces;
    private LinearLayout ll_popup;
    private PopupWindow popupWindow;

    public CityView(Context context) {
        this(context, null);
    }

    public CityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // inflate with a parent returns that parent, so view is this CityView itself and the whole
        // widget becomes the popup's content.
        View view = LayoutInflater.from(context).inflate(R.layout.view_city, this);
        ll_popup = (LinearLayout) findViewById(R.id.ll_popup);
        recyclerView = (RecyclerView) findViewById(R.id.rv_city);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A non-null background lets outside touches and the back key dismiss the popup on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        provinces = new ArrayList<>();
    }

    public void setCities(List<Province> data) {
        // provinces is the same list the adapter holds, so it is refilled in place rather than
        // replaced.
        provinces.clear();
        provinces.addAll(data);
        setProvinceAdapter();
    }

    private void setProvinceAdapter() {
        // The adapter is created once; later calls only notify it of the refreshed list.
        if (provinceAdapter == null) {
            provinceAdapter = new ProvinceAdapter(context, provinces);
            provinceAdapter.setOnItemClickLitener(new BaseRecylerAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (onItemObjClickListener != null) {
                        // position indexes the shared provinces list, so the Province passed out
                        // matches the clicked row.
                        onItemObjClickListener.onItemClick(view,position, provinces.get(position));
                    }
                }
            });
            recyclerView.setAdapter(provinceAdapter);
        }
        provinceAdapter.notifyDataSetChanged();
    }

    /**
     * A call while the popup is showing dismisses it; otherwise ll_popup's animation starts and
     * the popup appears at the top of showView's window.
     */
    public void showPop(View showView) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.pop_open));
            popupWindow.showAtLocation(showView, Gravity.TOP, 0, 0);
        }
    }

    public void dissMiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // clearAnimation stops a running opening animation whether or not the popup was showing.
        ll_popup.clearAnimation();
    }

    private OnItemObjClickListener<Province> onItemObjClickListener;
    public void setOnItemObjClickListener(OnItemObjClickListener<Province> onItemObjClickListener){
        this.onItemObjClickListener=onItemObjClickListener;
    }
}
