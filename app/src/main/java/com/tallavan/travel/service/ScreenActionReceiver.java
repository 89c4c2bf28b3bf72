/*
 * Starts XSService on screen-on, screen-off or user-present broadcasts when Utils.isServiceWork
 * reports it is not running. The check is made once before the action is inspected, other actions
 * do nothing, and the console message prints only when a start was requested.
 */
package com.tallavan.travel.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tallavan.travel.util.Utils;

public class ScreenActionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Boolean serviceIsWorking = Utils.isServiceWork(context,
				"com.tallavan.travel.service.XSService");

		String action = intent.getAction();

		if (action.equals(Intent.ACTION_SCREEN_ON)) {
			// 亮屏
			if (!serviceIsWorking) {
				startMonitor(context);
			}
		} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
			// 灭屏
			if (!serviceIsWorking) {
				startMonitor(context);
			}
		} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			// 用户解锁
			if (!serviceIsWorking) {
				startMonitor(context);
			}
		}
	}

	/**
	 * 启动监听
	 */
	private void startMonitor(Context context) {
		Intent intentService = new Intent(context, XSService.class);
		context.startService(intentService);
		System.out.println("手机屏幕变化服务开启");

	}

}
