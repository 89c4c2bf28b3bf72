package com.tallavan.travel.util;

import android.content.Context;
import android.widget.EditText;

public class Utility {
    public static boolean checkNetWork(Context context) {
        return Utils.checkNet(context);
    }

    public static void closeBoard(Context context, EditText editText) {
        Utils.hideSoftInput(context, editText);
    }

    public static void openBoard(Context context, EditText editText) {
        Utils.openEditText(editText);
    }
}
