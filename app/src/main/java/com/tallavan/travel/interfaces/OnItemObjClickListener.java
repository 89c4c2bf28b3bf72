/*
 * Generic item callback carrying the view, position and typed item data.
 */
package com.tallavan.travel.interfaces;

import android.view.View;

public interface OnItemObjClickListener<T> { 
	public void onItemClick(View v, int position, T data); 
}
