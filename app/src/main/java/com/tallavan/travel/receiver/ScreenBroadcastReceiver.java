package com.tallavan.travel.receiver;

import com.tallavan.travel.service.ScreenActionReceiver;

/**
 * 屏幕亮、灭与解锁时保持推送服务运行
 */
public class ScreenBroadcastReceiver extends ScreenActionReceiver {
}
