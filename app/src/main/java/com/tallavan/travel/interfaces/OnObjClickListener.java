/*
 * Generic item callback adding an extra index beside position and typed data.
 */
package com.tallavan.travel.interfaces;

import android.view.View;

public interface OnObjClickListener<T> {

	public void onItemClick(View v, int position, T data, int index);

}
