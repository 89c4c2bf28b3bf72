package com.tallavan.travel.util;

/**
 * The device id as read by bean.DeviceInfo.
 */
public class DeviceInfo {
    public static String getIMEI() {
        return com.tallavan.travel.bean.DeviceInfo.getIMEI();
    }
}
