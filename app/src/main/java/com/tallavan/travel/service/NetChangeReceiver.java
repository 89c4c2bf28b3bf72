/*
 * Starts XSService after a connectivity broadcast when Utils.isServiceWork reports it is not
 * running. The check runs once per broadcast and is kept in serviceWork, which is overwritten on
 * each call.
 */
package com.tallavan.travel.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tallavan.travel.util.Utils;

public class NetChangeReceiver extends BroadcastReceiver {
	private boolean serviceWork;

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE); // 获得网络连接服务
		serviceWork = Utils.isServiceWork(context,
				"com.tallavan.travel.service.XSService");
		// 获取网络状态
		if (connectivityManager != null) {// 判空处理
			NetworkInfo[] networkInfos = connectivityManager
					.getAllNetworkInfo(); // 获取所有网络连接信息

			for (int i = 0; i < networkInfos.length; i++) {
				NetworkInfo.State state = networkInfos[i].getState();
				// 判断是否连接
				if (NetworkInfo.State.CONNECTED.equals(state)) {
					if (!serviceWork) {
						Intent intentservice = new Intent(context,
								XSService.class);
						context.startService(intentservice);
					}
				} else {
					if (!serviceWork) {
						Intent intentservice = new Intent(context,
								XSService.class);
						context.startService(intentservice);
					}
				}
			}
		}
		System.out.println("网络变化服务开启");

	}

}
