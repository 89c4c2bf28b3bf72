package com.tallavan.travel.interfaces;

/**
 * 
 * <p>
 * Description: listener for my special scrollview
 * </p>
 * 
 */
public interface OnMyScrollChangeListener {

	/**
	 * The arguments follow View.onScrollChanged: new left and top, then old left and top.
	 */
	public void onScrollChanged(int l, int t, int oldl, int oldt);

}
