/*
 * Callback reporting an id string, an integer status and a success flag.
 */
package com.tallavan.travel.interfaces;

public interface OnSendCallback {

	void onResult(String did, int status, boolean success);

}
