package com.tallavan.travel.receiver;

import android.content.Context;
import android.content.Intent;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.service.NetChangeReceiver;
import com.tallavan.travel.ui.MainActivity;
import com.tallavan.travel.util.Utils;

/**
 * 网络变化：保持推送服务运行，网络恢复且聊天未连接时重连 ICE
 */
public class NetworkConnectChangedReceiver extends NetChangeReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (Utils.checkNet(context) && AppApplication.isConnectICE < 1) {
            MainActivity.runClient();
        }
    }
}
