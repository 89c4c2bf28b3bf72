package com.tallavan.travel.widget.dialog;

/**
 * Asks a yes/no question: the listener is told 0 for "取消" and 1 for "确定".
 */
public class SelectDialog extends ShowDialog {
    public static final String TAG = SelectDialog.class.getName();

    public static SelectDialog newInstance(String message) {
        return with(new SelectDialog(), null, message, "取消", "确定");
    }
}
