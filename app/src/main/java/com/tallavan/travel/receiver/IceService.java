package com.tallavan.travel.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.tasks.IceConnectThread;

/**
 * 以用户 id（extra "id"）连接 ICE 聊天服务；已有连接线程在运行时不再连接
 */
public class IceService extends Service {
    /** ICE 服务端口；主机用 IceApplication 的设置 */
    private static final int PORT = 10001;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String id = intent == null ? null : intent.getStringExtra("id");
        if (!TextUtils.isEmpty(id) && (AppApplication.iceConnectThread == null || !AppApplication.iceConnectThread.isAlive())) {
            AppApplication.iceConnectThread = new IceConnectThread(null, PORT, id);
            AppApplication.iceConnectThread.start();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
