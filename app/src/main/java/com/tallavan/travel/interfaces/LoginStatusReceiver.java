/*
 * Broadcast receiver that forwards the login action to at most one listener; the listener has to
 * be set before the broadcast arrives, because an event with no listener is only logged and then
 * lost.
 */
package com.tallavan.travel.interfaces;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LoginStatusReceiver extends BroadcastReceiver {
	// 消息类型
	public static final String ACTION_LOGIN = "com.tallavan.travel.loginreceiver";
	private OnLoginListener onLoginListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ACTION_LOGIN)) {
			Log.w("alex", "    ACTION_LOGIN ");
			// Without a listener the broadcast is logged and nothing else happens.
			if (onLoginListener != null) {
				onLoginListener.loginSuccess();
			}

		}
	}

	public interface OnLoginListener {
		public void loginSuccess();
	}

	public OnLoginListener getOnLoginListener() {
		return onLoginListener;
	}

	public void setOnLoginListener(OnLoginListener onLoginListener) {
		this.onLoginListener = onLoginListener;
	}
}
