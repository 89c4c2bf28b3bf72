/*
 * Separate login callback type, distinct from the one nested in LoginStatusReceiver.
 */
package com.tallavan.travel.interfaces;

public interface OnLoginListener {
	public void loginSuccess();
}
