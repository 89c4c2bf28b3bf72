/*
 * Keeps boolean flags in private SharedPreferences and can add a full-screen background view as
 * its own window. saveGuide and getFlat use the key "flat" in the file "guid", while setGuid and
 * getGuid take both the key and the file name. Both getters return true for a key never written,
 * so a flag reads true until false is saved.
 */
package com.tallavan.travel.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

/**
 * 工具类
 */
public class Tools {
    /**
     * 是否向导
     * @param context
     * @param flat
     */
    public static void saveGuide(Context context, boolean flat) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putBoolean("flat", flat);
        // commit writes synchronously, so the value is stored by the time the method returns.
        sharedPreferencesEditor.commit();
    }
    public static boolean getFlat(Context context){
        return getSharedPreferences(context).getBoolean("flat", true);
    }
    private static SharedPreferences getSharedPreferences(Context context){
        return context.getSharedPreferences("guid", Context.MODE_PRIVATE);
    }

    /**
     *
     * @param context
     * @param name 某个SP的key
     * @param shareName   某个SP
     * @param flat  布尔型
     */
    public static void setGuid(Context context,String name ,String shareName,boolean flat){
        SharedPreferences sharedPreferences = getMySharedPreferences(context,shareName);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putBoolean(name, flat);
        sharedPreferencesEditor.commit();
    }

    public static boolean  getGuid(Context context,String name,String shareName){
        // Defaults to true, so an unwritten key in any file reads the same as one saved as true.
        return  getMySharedPreferences(context,shareName).getBoolean(name, true);
    }
    /**
     * 获取指定的SharedPreference对象
     * @param context
     * @param name
     * @return
     */
    private static SharedPreferences getMySharedPreferences(Context context,String name){
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
    /**
     * 添加全屏背景层
     */
    public static void addBackground(Context context, WindowManager mWindowManager, View view, int bg) {
        // The background is set before the view is attached, so it shows as soon as the window
        // appears.
        view.setBackgroundResource(bg);
        // 全屏、不获取焦点且不接收触摸事件的附属窗口
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        try {
            // Any exception from addView is swallowed; the caller gets no sign that the background
            // was not added.
            mWindowManager.addView(view, lp);
        } catch (Exception e) {
        }
    }
}
