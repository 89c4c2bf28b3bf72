package com.tallavan.travel.widget.dialog;

/**
 * Reminder on the product page about how the insured period is counted.
 */
public class MonthRemindDialog extends ShowDialog {
    public static final String TAG = MonthRemindDialog.class.getName();

    public static MonthRemindDialog newInstance() {
        return with(new MonthRemindDialog(), "温馨提示", "保障期限从出发日期当天零时起算，按所选天数连续计算；行程超过一个月的，请选择对应的月度保障计划。", null, "我知道了");
    }
}
