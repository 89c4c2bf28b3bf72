/*
 * Servant that the server calls to deliver chat messages to this client, registered under the
 * client identity on the connection's adapter. receive and receiveList run on Ice dispatch
 * threads, so each puts its payload into a Bundle and posts it to a main-looper handler. The
 * handler vibrates for a single message and sends an ordered broadcast that needs
 * Config.MESSAGE_PERMISSION: one action for single messages and another for offline lists.
 */
package com.tallavan.travel.ice.message;

import Demo._AppDisp;

import Ice.Current;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;

public class AppI extends Demo._AppDisp{
    static AppI sInstance;

    private AppI(){
    }


    /**
     * Synchronized lazy singleton, so every adapter that registers AppI adds this same instance.
     */
    public static synchronized AppI getInstance(){
        if(sInstance == null){
            sInstance = new AppI();
        }
        return sInstance;
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(android.os.Message msg) {
            if(msg.what == MSG_RECEIVE){
                Utils.vibrator();
                // The payload is read back by the same key, "msg" or "msgs", that receive or
                // receiveList used to store it.
                Demo.Message message = (Demo.Message) msg.getData().getSerializable("msg");
                sendMsgReceiver(message);
            }else if(msg.what == MSG_RECEIVELIST){
                Log.w("yang", "MSG_RECEIVELIST");
                Demo.Message[] message = (Demo.Message[]) msg.getData().getSerializable("msgs");
                sendMsgsReceiver(message);
            }
        }
    };

    @Override
    public void receive(Demo.Message msg, Ice.Current __current) {
        Log.w("yang", "app收到消息：" + msg);
        android.os.Message mg = mHandler.obtainMessage(MSG_RECEIVE);
        Bundle bundle = new Bundle();
        bundle.putSerializable("msg", msg);
        mg.setData(bundle);
        mHandler.sendMessage(mg);
    }
    @Override
    public void receiveList(Demo.Message[] msgs, Current __current) {
        Log.w("yang", "app收到离线消息数组：" );
        android.os.Message mg = mHandler.obtainMessage(MSG_RECEIVELIST);
        Bundle bundle = new Bundle();
        bundle.putSerializable("msgs", msgs);
        mg.setData(bundle);
        mHandler.sendMessage(mg);
    }

    /**
     * Message.what codes: 0 is a single message and 1 is a list of offline messages.
     */
    public static int MSG_RECEIVE = 0;
    public static int MSG_RECEIVELIST = 1;
    private void sendMsgReceiver(Demo.Message msg){
        Intent intent = new Intent();
        intent.putExtra("msg",msg);
        intent.setAction("com.tallavan.travel.receiver.msgacceptreceiver");
        AppApplication.getAppContext().sendOrderedBroadcast(intent, Config.MESSAGE_PERMISSION);
    }
    private void sendMsgsReceiver(Demo.Message[] msg){
        Intent intent = new Intent();
        // The array is wrapped in an ArrayList so it travels in the Intent as one serializable
        // list extra.
        intent.putExtra("msgs", new ArrayList<Demo.Message>(Arrays.asList(msg)));
        intent.setAction("com.tallavan.travel.receiver.msgofflinereceiver");
        AppApplication.getAppContext().sendOrderedBroadcast(intent, Config.MESSAGE_PERMISSION);
    }

    private void vibrator(){
        Vibrator vib = (Vibrator) AppApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Waits 500 ms, then vibrates for 500 ms; a repeat index of -1 plays the pattern once.
        long pattern[] = {500, 500};
        vib.vibrate(pattern, -1);
    }

}
