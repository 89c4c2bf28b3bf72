package com.tallavan.travel.widget.dialog;

/**
 * Asks the user to share to WeChat Moments before going on; the listener (told position 0) does
 * the sharing.
 */
public class ShowShareDialog extends ShowDialog {
    public static final String TAG = ShowShareDialog.class.getName();

    public static ShowShareDialog newInstance(String message) {
        return with(new ShowShareDialog(), null, message, null, "分享到朋友圈");
    }
}
