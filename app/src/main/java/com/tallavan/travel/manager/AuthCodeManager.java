/*
 * Runs per-key countdowns that tick once a second, from 60 by default. Each key has its own
 * remaining count, listener and Handler, held in three maps. startCountDown seeds the count,
 * replaces any running Handler and posts the first tick; each tick decrements, stores and reports
 * the count until it would drop below zero.
 */
package com.tallavan.travel.manager;

import android.os.Handler;
import android.os.Message;

import com.tallavan.travel.util.EGLogger;

import java.util.HashMap;
import java.util.Map;

public class AuthCodeManager {
    
    private static final int DEFAULT_COUNT = 60;
    private static AuthCodeManager mInstance;
    /**
     * Remaining seconds per key; entries are never removed, so a finished key keeps 0.
     */
    private Map<String, Integer> mCountArray = new HashMap<String, Integer>();
    private Map<String, OnCountdownListener> mListenerArray = new HashMap<String, AuthCodeManager.OnCountdownListener>();
    private Map<String, Handler> mHandlerMap = new HashMap<String, Handler>();
    
    private AuthCodeManager() {
        
    }
    
    public static AuthCodeManager getInstance() {
        if(mInstance == null) {
            mInstance = new AuthCodeManager();
        }
        return mInstance;
    }

    /**
     * True when the key has no stored count or it has reached 0, e.g. true before the first start
     * and false while 35 remains.
     */
    public boolean canCountDown(String type) {
        return countGet(type, 0) <= 0;
    }

    private int countGet(String type, int defaultValue) {
        return (mCountArray.get(type) != null)?mCountArray.get(type):defaultValue;
    }
    
    public int getCountDown(String type) {
        return countGet(type, DEFAULT_COUNT);
    }
    
    public void setOnCountdownListener(String type, OnCountdownListener listener) {
        mListenerArray.put(type, listener);
    }
    
    /**
     * Resumes from the stored count: a fresh key starts at 60, but a finished key holds 0, so
     * without resetData first the next tick just reports 0 and stops. Any earlier Handler is
     * cleared so two tick chains never decrement one count.
     */
    public void startCountDown(String type, OnCountdownListener listener) {
        setOnCountdownListener(type, listener);
        mCountArray.put(type, getCountDown(type));
        if(mHandlerMap.get(type) != null) {
            mHandlerMap.get(type).removeCallbacksAndMessages(null);
            mHandlerMap.remove(type);
        }
        Handler handler = createHandler();
        mHandlerMap.put(type, handler);
        handler.sendMessageDelayed(buildMsg(type), 1000);
    }
    
    private Message buildMsg(String type) {
        Message msg = new Message();
        msg.obj = type;
        return msg;
    }
    
    public void resetData(String type) {
        mCountArray.put(type, DEFAULT_COUNT);
    }
    
    /**
     * Stops ticks and drops the listener but keeps the remaining count, so canCountDown stays
     * false after an early stop.
     */
    public void stopCountDown(String type) {
        if(mHandlerMap.get(type) != null) {
            mHandlerMap.get(type).removeCallbacksAndMessages(null);
            mHandlerMap.remove(type);
        }
        mListenerArray.remove(type);
    }
    
    /**
     * new Handler() binds to the calling thread's Looper, so countdowns must start on a Looper
     * thread, and callbacks run there.
     */
    private Handler createHandler() {
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String type = (String)msg.obj;
                int count = countGet(type, 0);
                EGLogger.getLogger().e("count:" + count);
                // From 1 the tick stores and reports 0 and reschedules; that next tick sees -1,
                // reports 0 again and stops rescheduling.
                if(--count < 0) {
                    if(mListenerArray.get(type) != null) {
                        mListenerArray.get(type).onCountDown(0);
                    }
                } else {
                    mCountArray.put(type, count);
                    if(mListenerArray.get(type) != null) {
                        mListenerArray.get(type).onCountDown(count);
                    }
                    sendMessageDelayed(buildMsg(type), 1000);
                }
            }
        };
        return mHandler;
    }
    
    public interface OnCountdownListener {
        public void onCountDown(int count);
    }
}
