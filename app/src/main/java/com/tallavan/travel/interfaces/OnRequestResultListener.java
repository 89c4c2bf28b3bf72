/*
 * Callback pair: one receives a RequestResult response, the other an error string.
 */
package com.tallavan.travel.interfaces;

import com.tallavan.travel.bean.RequestResult;

public interface OnRequestResultListener {
	public void onRequestResponse(RequestResult result);

	public void onRequestErrorListener(String info);
}
