/*
 * Item callback that reports only a position; unrelated to View.OnClickListener.
 */
package com.tallavan.travel.interfaces;

/**
 * Description:item回调
 */
public interface OnClickListener {
	public void onItemClick(int position);

}
