/*
 * Registers with XG push and starts XGPushService on each start command, unless
 * AppApplication.getSystem() returns one of the two listed names. In that case only the default
 * handling runs. onDestroy issues startService for this class, so a destroy is followed by a
 * request to start it again.
 */
package com.tallavan.travel.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.util.Utils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

public class XSService extends Service {
	public XSService() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!("sys_emui".equals(AppApplication.getSystem()) || "sys_miui"
				.equals(AppApplication.getSystem()))) {
			// userID falls back to "1" when no user is logged in, but it is sent only when the
			// stored PushJSON flag is true; otherwise "*" is registered.
			String userID = "1";
			if (AppApplication.getLoginUser() != null) {
				userID = AppApplication.getLoginUser().etour.getUserId();
			}
			// 开启信鸽通知
			boolean isPush = Utils.getBooleanJson(this, "PushJSON", false);
			XGPushManager.registerPush(this, isPush ? userID : "*",
					new XGIOperateCallback() {
						@Override
						public void onSuccess(Object data, int flag) {

						}

						@Override
						public void onFail(Object data, int errCode, String msg) {

						}
					});
			Intent service = new Intent(this, XGPushService.class);
			startService(service);
		}
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 如果Service被终止
		// 尝试重新启动
		Intent intent = new Intent(this, XSService.class);
		startService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
