/*
 * Item callback that passes both the clicked view and its position.
 */
package com.tallavan.travel.interfaces;

import android.view.View;

public interface OnItemClickListener {
    public void onItemClick(View v, int position);
}
