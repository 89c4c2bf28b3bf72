package com.tallavan.travel.manager;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.tallavan.travel.util.EGLogger;
import com.tallavan.travel.util.EmptyUtils;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShortMsgHelper {
    
    private Activity mActivity;
    private String mPhone;
    private String mTag;
    
    public ShortMsgHelper(Activity activity, String phone, String tag) {
        this.mActivity = activity;
        this.mPhone = phone;
        this.mTag = tag;
    }
    
    public void register() {
        if(mActivity != null) {
            // notifyForDescendants is true, so changes to sub-URIs such as the inbox also fire.
            mActivity.getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, mContentObserver);
        }
    }
    
    public void unRigister() {
        if(mActivity != null) {
            mActivity.getContentResolver().unregisterContentObserver(mContentObserver);
        }
    }
    
    public void setOnSmsAuthCodeListener(OnSmsAuthCodeListener listener) {
        mListener = listener;
    }
    
    private OnSmsAuthCodeListener mListener;
    
    /**
     * Looks only at the newest unread message from the exact sender address, so one the user
     * already opened is skipped; returns null when none is found.
     */
    private String getsmsyzm(Activity activity, String phone) {
        String s=null;
        Uri searchUri = Uri.parse("content://sms/inbox");//收件箱里的内容
        String[] projection = new String[]{"_id","address","read","body"};
        String selection = " address=? and read=?";//内容为： 来信人  和  是否已读
        String[] selectionArgs = new String[]{phone,"0"};
        String sortOrder = "_id desc";
        //查询收件箱里的所有内容
        Cursor cur = activity.managedQuery(searchUri, projection, selection, selectionArgs, sortOrder);
        if (cur != null && cur.getCount() > 0) { 
            cur.moveToFirst();
                String body = cur.getString(cur.getColumnIndex("body"));
                body = body.replaceAll("\n", " ");
                EGLogger.getLogger().d("bofy read");
                
                if (Build.VERSION.SDK_INT < 14) {
                    cur.close();
                }
                
                s = getyzm(body, 4);
        } else {
            if(cur != null && Build.VERSION.SDK_INT < 14) {
                cur.close();
            }
        }
        return s;
    }

    /**
     * Returns the first run of exactly YZMLENGTH letters or digits that touches no other letter or
     * digit, or null. With 4, 'PIN 5821' gives '5821' and a six-digit run is skipped, but 'your
     * PIN 5821' gives 'your', because any 4-letter word also matches.
     */
    public static String getyzm (String body,int YZMLENGTH) {
        String s = null;
        Pattern p = Pattern.compile("(?<![a-zA-Z0-9])([a-zA-Z0-9]{"+YZMLENGTH+"})(?![a-zA-Z0-9])");       
        Matcher m = p.matcher(body);       
        if (m.find()) {       
          s = m.group(0);      
        } 
        return s;
    }
    
    private Handler mHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            // A phone number takes priority over the tag; with both empty, authCode stays empty
            // and the listener is not called.
            String authCode = "";
            if(!EmptyUtils.isEmpty(mPhone)) {
                authCode = getsmsyzm(mActivity, mPhone);
            } else if(!EmptyUtils.isEmpty(mTag)) {
                authCode = accessDateMsg(mTag);
            }
            EGLogger.getLogger().d("authCode found:" + !EmptyUtils.isEmpty(authCode));
            if(!EmptyUtils.isEmpty(authCode) && mListener != null) {
                mListener.onSms(authCode);
            }
        }
    };
    
    /**
     * mHandler is declared above, so it is already set when this initializer runs; placing this
     * field before it would pass null. Each change triggers a fresh read, so the listener may
     * receive the same code more than once.
     */
    private ContentObserver mContentObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            mHandler.sendEmptyMessage(0);
        }
    };
    
    public interface OnSmsAuthCodeListener {
        public void onSms(String content);
    }
    
    private String accessDateMsg(String tag) {
        Cursor cursor = null;
        try {
            // Reads only the newest received row (type 1); the limit in the sort string keeps it
            // to one row, so an older matching message is never seen.
            cursor = mActivity.getContentResolver().query(Uri.parse("content://sms/inbox"), 
                    new String[] { "_id", "body", "date" },
                    "type = 1", null, "_id desc limit 0,1");
            if (cursor != null && cursor.moveToFirst()) {
                String body = cursor.getString(1);
                long date = cursor.getLong(2);
                long curDate = new Date().getTime();
                EGLogger.getLogger().d("body read");

                // only messages received within the last three minutes
                if(curDate - date < 3 * 60 * 1000) {
                    if(body.contains(tag)) {
                        return getyzm(body, 4);
                    }
                }
                
            }
            
        } catch (Exception e) {
            // A query failure is swallowed and the method falls through to return the empty
            // string.
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return "";
    }
    
    private void parseCheckCode(String body, String tag) {
        int index = body.indexOf(tag);
        String checkCode = "";
        if(index != -1) {
            checkCode = body.substring(index - 4, index);
        }
    }
}
