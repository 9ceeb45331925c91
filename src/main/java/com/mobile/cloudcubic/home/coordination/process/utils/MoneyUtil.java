/*
 * Parses the text into a BigDecimal rounded to two places and splits it into whole yuan and cents.
 * The yuan go through integerToChinese, which cuts the number into four-digit groups and hands
 * each group to groupToChinese. The zero rules are spread over the three levels: groupToChinese
 * handles gaps inside a group, integerToChinese handles gaps between groups, and toChinese handles
 * the gap between yuan and fen.
 */
package com.mobile.cloudcubic.home.coordination.process.utils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * Amounts written out in Chinese capital figures (大写金额), as shown next to the amount fields
 * of approvals and forms: "1234.56" gives "壹仟贰佰叁拾肆元伍角陆分", "100" gives "壹佰元整".
 */
public class MoneyUtil {

    private static final String[] DIGITS = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
    /** Units inside a group of four digits, from the lowest. */
    private static final String[] UNITS = {"", "拾", "佰", "仟"};
    /** Units of the groups of four digits, from the lowest. */
    private static final String[] GROUPS = {"", "万", "亿", "万亿"};
    /** Amounts from 10^16 up have no unit left. */
    private static final BigInteger LIMIT = BigInteger.TEN.pow(16);

    /**
     * The amount in Chinese capital figures, rounded half up to the fen (0.01).
     * Grouping commas and surrounding blanks are allowed ("1,000.5" gives "壹仟元伍角"); a negative
     * amount starts with "负"; zero gives "零元整".
     *
     * @param amount the amount as text, e.g. "1002.30"
     * @return the amount in words
     * @throws NumberFormatException    when amount is not a number
     * @throws IllegalArgumentException when the amount is 10^16 or more
     * @throws NullPointerException     when amount is null
     */
    public static String toChinese(String amount) {
        // Rounding happens before the sign and size checks. For example, -0.004 rounds to 0.00,
        // whose signum is 0, so it gives 零元整 without 负.
        BigDecimal value = new BigDecimal(amount.trim().replace(",", "")).setScale(2, RoundingMode.HALF_UP);
        StringBuilder sb = new StringBuilder();
        if (value.signum() < 0) {
            sb.append("负");
            value = value.negate();
        }
        BigInteger yuan = value.toBigInteger();
        if (yuan.compareTo(LIMIT) >= 0) {
            throw new IllegalArgumentException("amount too large: " + amount);
        }
        // Example 12.34: yuan is 12, and the remainder 0.34 moved two places gives 34, so jiao is
        // 3 and fen is 4.
        int cents = value.subtract(new BigDecimal(yuan)).movePointRight(2).intValue();
        int jiao = cents / 10;
        int fen = cents % 10;
        if (yuan.signum() == 0 && cents == 0) {
            return "零元整";
        }
        // No 元 is written for amounts under one yuan, so 0.5 gives 伍角, and 0.05 gives just 伍分.
        if (yuan.signum() > 0) {
            sb.append(integerToChinese(yuan.longValue())).append("元");
        }
        if (cents == 0) {
            sb.append("整");
            return sb.toString();
        }
        if (jiao > 0) {
            sb.append(DIGITS[jiao]).append("角");
        } else if (yuan.signum() > 0) {
            // 100.05 is read 壹佰元零伍分
            sb.append("零");
        }
        // A zero fen is left out, and 整 is not added because cents is non-zero: 1.50 gives 壹元伍角.
        if (fen > 0) {
            sb.append(DIGITS[fen]).append("分");
        }
        return sb.toString();
    }

    /**
     * A whole number from 1 to 10^16 - 1 in capital figures, e.g. 100010 gives "壹拾万零壹拾".
     */
    static String integerToChinese(long number) {
        // Four groups of four digits cover 16 digits, which is why toChinese stops at 10^16.
        int[] groups = new int[GROUPS.length];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = (int) (number % 10000);
            number /= 10000;
        }
        StringBuilder sb = new StringBuilder();
        boolean zeroPending = false;
        for (int i = groups.length - 1; i >= 0; i--) {
            int group = groups[i];
            if (group == 0) {
                // A whole group of zeros is read as one 零, and only between non-zero parts.
                if (sb.length() > 0) {
                    // Example 100001000 has groups 1, 0 and 1000. The empty middle group sets the
                    // flag, so the last group still gets 零 though it is not under 1000, giving
                    // 壹亿零壹仟.
                    zeroPending = true;
                }
                continue;
            }
            // A group under 1000 after a higher group starts with 零: 1,0001 is 壹万零壹.
            if (sb.length() > 0 && (zeroPending || group < 1000)) {
                sb.append("零");
            }
            // A trailing zero group never reaches here, so 10000 gives 壹万 with no trailing 零.
            sb.append(groupToChinese(group)).append(GROUPS[i]);
            zeroPending = false;
        }
        return sb.toString();
    }

    /**
     * 1 to 9999 in capital figures without leading 零: 1010 gives "壹仟零壹拾".
     */
    private static String groupToChinese(int group) {
        StringBuilder sb = new StringBuilder();
        boolean zero = false;
        for (int pos = 3; pos >= 0; pos--) {
            int digit = (group / (int) Math.pow(10, pos)) % 10;
            if (digit == 0) {
                // Zeros before the first digit are dropped, and a run of zeros adds one 零 just
                // before the next non-zero digit. Trailing zeros add none, so 1000 gives 壹仟.
                if (sb.length() > 0) {
                    zero = true;
                }
            } else {
                if (zero) {
                    sb.append("零");
                    zero = false;
                }
                sb.append(DIGITS[digit]).append(UNITS[pos]);
            }
        }
        return sb.toString();
    }
}
