/*
 * Shows a titled list of strings inside a full-screen popup and passes the tapped string to a
 * listener. init inflates the layout into this view and then gives this same view to the
 * PopupWindow as its content, so the widget is meant to appear through showPop rather than by
 * being added to a layout. setStrings refills one shared list and refreshes an adapter that is
 * created on first use. showPop toggles the popup and dissMiss closes it.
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
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.adapter.CommonStringAdapter;
import com.tallavan.travel.base.BaseRecylerAdapter;
import com.tallavan.travel.interfaces.OnItemObjClickListener;

import java.util.ArrayList;
import java.util.List;

public class PriceValueTypeView extends LinearLayout {
    /**
     * Kept because the adapter and the opening animation are created after the constructor has
     * finished.
     */
    private Context context;
    private RecyclerView recyclerView;
    /**
     * The one list instance the adapter is built on; setStrings changes it in place, so the
     * adapter sees new items without being replaced.
     */
    private List<String> strings;
    private TextView tvTitle;
    private CommonStringAdapter commonStringAdapter;
    private PopupWindow popupWindow;
    private OnItemObjClickListener<String> onItemObjClickListener;
    private LinearLayout ll_popup;

    public PriceValueTypeView(Context context) {
        this(context, null);
    }

    public PriceValueTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with this as root returns this view itself, which is why the popup below shows
        // the whole widget.
        View view = LayoutInflater.from(context).inflate(R.layout.view_string, this);
        ll_popup = (LinearLayout) findViewById(R.id.ll_popup);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.rv_city);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // 创建PopupWindow对象
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // 设置可获得焦点
        popupWindow.setFocusable(true);
        // 设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        // 设置背景，点击外边才能消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        strings = new ArrayList<>();
    }

    /**
     * Sets the header title and replaces all items with the contents of ls; ls must be non-null
     * because addAll is called on it.
     */
    public void setStrings(String title, List<String> ls) {
        tvTitle.setText(title);
        strings.clear();
        strings.addAll(ls);
        setCommonStringAdapter();
    }

    private void setCommonStringAdapter() {
        // The adapter and its click listener are created only once; later calls only notify it
        // that the shared list changed.
        if (commonStringAdapter == null) {
            commonStringAdapter = new CommonStringAdapter(context, strings);
            commonStringAdapter.setOnItemClickLitener(new BaseRecylerAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (onItemObjClickListener != null) {
                        // The string is read from the list at tap time, so it reflects the most
                        // recent setStrings call.
                        onItemObjClickListener.onItemClick(view, position, strings.get(position));
                    }
                }
            });
            recyclerView.setAdapter(commonStringAdapter);
        }
        commonStringAdapter.notifyDataSetChanged();
    }

    public void showPop(View showView) {
        // Calling showPop while the popup is open closes it instead, so the same trigger both
        // opens and closes it.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }else{
            // Starts the opening animation on the inner container before the window is shown at
            // the top of showView's window.
            ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.pop_open));
            popupWindow.showAtLocation(showView, Gravity.TOP, 0, 0);
        }
    }

    public void dissMiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Clears the animation even when the popup was already closed.
        ll_popup.clearAnimation();
    }


    public void setOnItemObjClickListener(OnItemObjClickListener<String> onItemObjClickListener) {
        this.onItemObjClickListener = onItemObjClickListener;
    }
}
