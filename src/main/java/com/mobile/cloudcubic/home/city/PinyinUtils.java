/*
 * Static helpers that turn a row's pinyin into its section key. Three methods share firstLetter: a
 * plain Latin letter gives its upper case, the "↑" marker keeps its own section, and a CJK
 * character gives the upper-case initial of its first pinyin4j reading. Everything else gives "#",
 * and empty text gives "". getCopyLetter2 differs: it falls back to the Chinese name when the
 * pinyin is empty, and keeps any symbol or Chinese character as its own section.
 */
package com.mobile.cloudcubic.home.city;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Section letters of the alphabetic person and country lists.
 * <p>
 * The lists carry a pinyin string for every row (mostly sent by the server). The section letter
 * of a row is the upper-case first letter of that string, and it is the key the side letter bar
 * jumps to. A string that starts with a Chinese character (a row whose pinyin was never filled in
 * and holds the name itself) is indexed under the first letter of that character's pinyin; the
 * top marker "↑" keeps its own section; anything else (digits, symbols) goes under "#". An empty
 * or missing pinyin has no letter and gives "".
 */
public class PinyinUtils {

    /** Section of the rows that have no letter of their own. */
    public static final String OTHER = "#";
    /** Section of the fixed row at the top of a list (the letter bar's first entry). */
    public static final String TOP = "↑";

    /**
     * Shared, and set up once in the static block below: upper-case readings without tone marks,
     * so the first character of a reading is a plain letter.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /**
     * Section letter of a row in the personnel lists.
     *
     * @param pinyin the row's pinyin, e.g. "zhangsan"
     * @return "Z" for "zhangsan", "L" for "李四", "#" for "123", "" for null or ""
     */
    public static String getCopyLetter(String pinyin) {
        return firstLetter(pinyin);
    }

    /**
     * Same section rule for callers that upper-case the pinyin themselves ("ZHANGSAN" gives "Z").
     * The top row "↑" keeps the "↑" section.
     */
    public static String getCopyLetter1(String pinyin) {
        return firstLetter(pinyin);
    }

    /**
     * Section of a row in the country list. The common countries put at the top carry "常" as
     * their pinyin and keep "常" as their section (shown as "常用"); a country without pinyin is
     * indexed by its Chinese name.
     *
     * @param pinyin the country's pinyin, e.g. "zhongguo", or "常"
     * @param zh     the country's Chinese name, e.g. "中国"
     */
    public static String getCopyLetter2(String pinyin, String zh) {
        if (TextUtils.isEmpty(pinyin)) {
            return firstLetter(zh);
        }
        // "zhongguo" gives "Z"; "常" is not a Latin letter but is Chinese, so it stays "常" below;
        // "1abc" is a digit and falls to "#".
        char c = pinyin.charAt(0);
        if (isLetter(c)) {
            return String.valueOf(Character.toUpperCase(c));
        }
        // Marker sections such as "常" are kept as they are.
        if (!Character.isLetterOrDigit(c) || isChinese(c)) {
            // Any non-letter, non-digit character, such as "↑", also becomes its own section.
            return String.valueOf(c);
        }
        return OTHER;
    }

    /**
     * Section letter for the single-choice person lists, whose pinyin may be missing.
     */
    public static String getCopyLetter3(String pinyin) {
        return firstLetter(pinyin);
    }

    /**
     * Upper-case initial of the first character of text, see the class comment.
     */
    private static String firstLetter(String text) {
        // Null or "" gives "", so such rows get no letter section.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Leading spaces are skipped: " wang" gives "W", while a text of spaces only gives "".
        String trimmed = text.trim();
        if (trimmed.length() == 0) {
            return "";
        }
        char c = trimmed.charAt(0);
        // Only ASCII letters count, so a full-width letter or an accented letter goes to "#".
        if (isLetter(c)) {
            return String.valueOf(Character.toUpperCase(c));
        }
        // Checked before the Chinese test; "↑" is not in the CJK range, so without this it would
        // fall to "#".
        if (TOP.charAt(0) == c) {
            return TOP;
        }
        if (isChinese(c)) {
            String initial = chineseInitial(c);
            // A character with no reading is filed under "#", like digits and symbols.
            return initial == null ? OTHER : initial;
        }
        return OTHER;
    }

    private static boolean isLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    private static boolean isChinese(char c) {
        // The basic CJK Unified Ideographs range; characters outside it, such as extension
        // characters, go to "#".
        return c >= '\u4E00' && c <= '\u9FA5';
    }

    /**
     * First letter of the (first) pinyin reading of a Chinese character, e.g. '张' gives "Z";
     * null when the character has no reading.
     */
    private static String chineseInitial(char c) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            if (readings != null && readings.length > 0 && !TextUtils.isEmpty(readings[0])) {
                char first = readings[0].charAt(0);
                // A reading that does not start with a Latin letter gives null, which callers turn
                // into "#".
                return isLetter(first) ? String.valueOf(Character.toUpperCase(first)) : null;
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return null;
    }
}
