/*
 * Converts Chinese text to lower-case pinyin without tone marks, using one ICU transliterator that
 * is created on first use and cached in a static field. The spaces the transliterator puts between
 * syllables are removed, and null input returns an empty string.
 */
package com.telnovan.sale.utils;

import android.icu.text.Transliterator;

/**
 * @ClassName HanziToPinyin
 * @Description 汉字转拼音（小写，无声调，无空格）
 */
public class HanziToPinyin {
    private static Transliterator transliterator;

    public static String getPinYin(String hanzi) {
        if (hanzi == null) {
            return "";
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return transliterator.transliterate(hanzi).replace(" ", "");
    }
}
