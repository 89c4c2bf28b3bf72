package com.tallavan.travel.widget.swipelayout;

import android.view.View;

import com.tallavan.travel.bean.AddInsuranManBean;

import java.util.List;

/**
 * Told when the action under a swiped row (its right side) is tapped.
 */
public interface IOnItemRightClickListener {
    void onRightClick(View v, int position);

    /** The same for the insured-person rows, with the list left after the row's removal. */
    interface OnItemRightClickListener {
        void onRightClick(View v, int position, List<AddInsuranManBean> list);
    }
}
