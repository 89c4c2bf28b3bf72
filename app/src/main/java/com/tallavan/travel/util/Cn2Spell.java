package com.tallavan.travel.util;

import com.tallavan.travel.bean.CharacterParser;

/**
 * Pinyin of a Chinese text, through the app's CharacterParser.
 */
public class Cn2Spell {
    public static String getPinYin(String chinese) {
        return CharacterParser.getInstance().getSelling(chinese);
    }
}
