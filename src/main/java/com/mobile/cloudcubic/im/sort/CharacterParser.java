/*
 * Produces a pinyin form of mixed text for sorting. Characters in the common CJK range go through
 * pinyin4j and all other characters are copied unchanged. One shared, eagerly created instance
 * holds a single output format, set to lower case without tone marks when the instance is built.
 * getSelling walks the string and calls convert for each Chinese character.
 */
package com.mobile.cloudcubic.im.sort;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * Turns Chinese text into its pinyin for sorting the alphabetic lists: each Chinese character
 * becomes its (first) reading in lower case without tone, other characters are kept, e.g.
 * "中国" gives "zhongguo", "Canada" stays "Canada".
 */
public class CharacterParser {

    /**
     * Created when the class loads; all callers share it and its format object.
     */
    private static final CharacterParser INSTANCE = new CharacterParser();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /** Pinyin of one character, or the character itself when it has no reading. */
    public String convert(char c) {
        try {
            // For a character with several readings, the first one in the array is used. For
            // example, a polyphone returning two readings yields the first.
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            if (readings != null && readings.length > 0) {
                return readings[0];
            }
        } catch (Exception e) {
            // Exceptions are logged, not thrown. The method then falls through and returns the
            // character itself, so sorting continues with the raw character.
            e.printStackTrace();
        }
        return String.valueOf(c);
    }

    /** Pinyin of the whole text; "" for null. */
    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            // Only U+4E00 to U+9FA5 is converted, so punctuation, Latin letters and digits are
            // appended unchanged. convert's own fallback is only for characters in this range that
            // pinyin4j cannot read.
            if (c >= '\u4E00' && c <= '\u9FA5') {
                sb.append(convert(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
