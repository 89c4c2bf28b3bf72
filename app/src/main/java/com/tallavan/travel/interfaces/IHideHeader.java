/*
 * Contract for hiding or showing a header and reporting its visibility.
 */
package com.tallavan.travel.interfaces;

public interface IHideHeader {
	void hideOrShowHeader(boolean isHide, boolean animate, Runnable listener);

	boolean isShow();
}
