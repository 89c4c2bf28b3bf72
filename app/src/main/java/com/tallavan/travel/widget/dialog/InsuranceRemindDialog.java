package com.tallavan.travel.widget.dialog;

/**
 * Reminder opened from the insurance list about insuring a group of people at once.
 */
public class InsuranceRemindDialog extends ShowDialog {
    public static final String TAG = InsuranceRemindDialog.class.getName();

    public static InsuranceRemindDialog newInstance() {
        return with(new InsuranceRemindDialog(), "批量投保", "多人出行时，可在产品页点击“添加被保人”依次录入每位被保人的信息，一次提交即可为全部人员投保。", null, "我知道了");
    }
}
