/*
 * Starts XSService on boot completion, USER_PRESENT or a package restart broadcast, without first
 * checking whether it is running. The console message prints for every broadcast received,
 * including actions that match none of the three.
 */
package com.tallavan.travel.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			// 开机后启动服务
			Intent ootStartIntent = new Intent(context, XSService.class);
			context.startService(ootStartIntent);
		}

		if (intent.getAction().equals("android.intent.action.USER_PRESENT")) {
			Intent ootStartIntent = new Intent(context, XSService.class);
			context.startService(ootStartIntent);
		}

		if (intent.getAction().equals("android.intent.action.PACKAGE_RESTARTED")) {
			Intent ootStartIntent = new Intent(context, XSService.class);
			context.startService(ootStartIntent);
		}

		System.out.println("服务开机自启动");

	}
}
