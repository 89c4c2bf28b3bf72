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
    /** 聊天服务器的主机和端口：系统属性 chat.host / chat.port，默认本机 10001 */
    public static final String HOST = System.getProperty("chat.host", "127.0.0.1");
    public static final int PORT = Integer.getInteger("chat.port", 10001);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String id = intent == null ? null : intent.getStringExtra("id");
        if (!TextUtils.isEmpty(id) && (AppApplication.iceConnectThread == null || !AppApplication.iceConnectThread.isAlive())) {
            AppApplication.iceConnectThread = new IceConnectThread(HOST, PORT, id);
            AppApplication.iceConnectThread.start();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
