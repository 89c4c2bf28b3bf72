/*
 * Holds static int codes that tell emoticon clicks on text from clicks on a big image.
 */
package com.tallavan.travel.emoji;

public class Constants {
    public static int EMOTICON_CLICK_TEXT = 1;// 点击事件区分
    public static int EMOTICON_CLICK_BIGIMAGE = 2;// 点击大图地址
}
