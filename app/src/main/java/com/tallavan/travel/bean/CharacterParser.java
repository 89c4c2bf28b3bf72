package com.tallavan.travel.bean;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * 汉字转拼音：全拼、首字母及首字母对应的九宫格数字。
 * 拼音取自系统的 Han-Latin 转换（Android 10 起）；更早的系统上汉字原样保留。
 */
public class CharacterParser {
    /** 字母 a-z 在九宫格键盘上的数字 */
    private static final String T9 = "22233344455566677778889999";
    private static CharacterParser instance;
    private Transliterator toLatin;

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    private synchronized String spell(char c) {
        String s = String.valueOf(c);
        if (c < 0x4E00 || c > 0x9FA5 || Build.VERSION.SDK_INT < 29) {
            return s;
        }
        if (toLatin == null) {
            toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return toLatin.transliterate(s);
    }

    /**
     * 全拼，如 "张三" 得 "zhangsan"；其它字符不变
     */
    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        for (char c : chs.toCharArray()) {
            sb.append(spell(c));
        }
        return sb.toString();
    }

    /**
     * 每个字的首字母，如 "张三" 得 "zs"
     */
    public String getSellingHead(String chs) {
        StringBuilder sb = new StringBuilder();
        for (char c : chs.toCharArray()) {
            String s = spell(c);
            if (s.length() > 0) {
                sb.append(s.charAt(0));
            }
        }
        return sb.toString();
    }

    /**
     * 字母换成九宫格数字，如 "zs" 得 "97"；其它字符不变
     */
    public String getSellingToNumber(String str) {
        StringBuilder sb = new StringBuilder();
        for (char c : str.toLowerCase().toCharArray()) {
            sb.append(c >= 'a' && c <= 'z' ? T9.charAt(c - 'a') : c);
        }
        return sb.toString();
    }
}
