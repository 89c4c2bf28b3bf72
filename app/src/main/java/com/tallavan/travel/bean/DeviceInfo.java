/*
 * Gathers device identifiers once, in a static initializer that runs when the class is first used.
 * It reads the package name, Wi-Fi MAC, IMEI or Android ID, IMSI, line number and model from the
 * application context. The static getters only return these cached values, which stay null where
 * collecting them failed. The private constructor keeps the class from being instantiated.
 */
package com.tallavan.travel.bean;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.tallavan.travel.AppApplication;

/**
 * 手机设备信息--
 * 
 */
public class DeviceInfo {
	
	private DeviceInfo(){
		
	}

	static {
		// Any exception here is printed and swallowed, leaving every field not yet assigned as
		// null.
		try {
			Context context = AppApplication.getAppContext();

			TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectionManager.getActiveNetworkInfo();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

			packName = context.getPackageName();
			

			MAC = wifiInfo.getMacAddress();

			// Telephony reads get their own try, so a failure there is silent and phoneModel is
			// still set afterwards.
			try {
				// On a tablet IMEI holds the ANDROID_ID setting instead of a telephony device ID.
				if(DeviceInfo.isTabletDevice(context)){
					IMEI = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				}else{
					IMEI = telMgr.getDeviceId();
				}

				IMSI = telMgr.getSubscriberId();

				phoneNumber = telMgr.getLine1Number();
			} catch (Exception e) {
			}
			phoneModel = Build.MODEL;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Any phone type other than PHONE_TYPE_NONE counts as a phone; for example, a GSM device
	 * returns false.
	 */
	public static boolean isTabletDevice(Context c){
		TelephonyManager manager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
		int type = manager.getPhoneType();
		if (type != TelephonyManager.PHONE_TYPE_NONE){
			Log.w("yang", "is phone!");
			return false;
		}
		Log.w("yang", "is Tablet!");
		return true;
	}

		
	public static String getMAC(){
		return MAC;
	}
	
	public static String getIMEI(){
		return IMEI;
	}
	
	public static String getIMSI(){
		return IMSI;
	}
	
	public static String getPhoneModel(){
		return  phoneModel;
	}
	
	public static String getPhoneNumber(){
		return phoneNumber;
	}
	
	
	/**
	 * These are declared after the static block and have no initializers; adding "= null" here
	 * would run after the block and wipe the collected values.
	 */
	private static String packName;
	private static String MAC;
	private static String IMEI;
	private static String IMSI;
	private static String phoneModel;
	private static String phoneNumber;
}
