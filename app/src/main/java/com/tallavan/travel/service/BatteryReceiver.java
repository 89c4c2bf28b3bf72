/*
 * Starts XSService on battery broadcasts. The changed, low and okay actions each call startService
 * when Utils.isServiceWork reports the class name is not running, and any other action does
 * nothing.
 */
package com.tallavan.travel.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tallavan.travel.util.Utils;

/**
 * 监听电量
 */
public class BatteryReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// The three checks are separate ifs, but a broadcast carries a single action, so at most
		// one branch runs per call.
		if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
			// 电量改变
			if (!Utils
					.isServiceWork(context, "com.tallavan.travel.service.XSService")) {
				startService(context);
			}
		}

		if (intent.getAction().equals(Intent.ACTION_BATTERY_LOW)) {
			// 电量低
			if (!Utils
					.isServiceWork(context, "com.tallavan.travel.service.XSService")) {
				startService(context);
			}
		}

		if (intent.getAction().equals(Intent.ACTION_BATTERY_OKAY)) {
			// 电量从低恢复
			if (!Utils
					.isServiceWork(context, "com.tallavan.travel.service.XSService")) {
				startService(context);
			}
		}
	}

	/**
	 * 开启service
	 */
	private void startService(Context context) {
		Intent intent = new Intent(context, XSService.class);
		context.startService(intent);
	}

}
