/*
 * Base activity for the app's screens. It removes the window title, takes the swipe-back layout
 * from its superclass and turns on edge tracking. checkInput lets subclasses check that required
 * text fields are filled, showing a toast for the first empty one.
 */
package com.tallavan.travel.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.tallavan.travel.widget.swipeback.SwipeBackLayout;

public class BaseActivity extends SwipeBackActivity {
    public static final String TAG = BaseActivity.class.getSimpleName();
    private SwipeBackLayout mSwipeBackLayout;
     protected boolean mUseImmerse = true;//是否使用沉浸式

    public BaseActivity() {
    }


    @Override
    public void onCreate( Bundle savedInstanceState) {
        // The window feature is requested before super.onCreate, so it is in place before any
        // content view is attached.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mSwipeBackLayout = getSwipeBackLayout();
        // 设置滑动方向
        mSwipeBackLayout.setEdgeTrackingEnabled(1);
    }

    @Override
    public void setContentView(int layoutResID) {

        super.setContentView(layoutResID);
    }

    /**
     * Each ss[i] is paired with the message toast[i], so toast must reach at least the index of
     * the first empty value. Example: ss = {"a", ""} shows toast[1] and returns false. If the
     * matched message is itself empty, the method returns true as if every field were filled.
     */
    public boolean checkInput(String[] toast, String... ss) {
        String str="";
        for(int i = 0; i <ss.length; i++){
            if (TextUtils.isEmpty(ss[i])) {
                str=toast[i];
                break;
            }
        }
        if (TextUtils.isEmpty(str)) {
            return true;
        } else {
            showToast(str);
            return false;
        }
    }

    public String getRS(int resId) {
        return getResources().getString(resId);
    }

}
