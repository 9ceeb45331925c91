/*
 * Does sums, differences, products and quotients by turning each operand into a BigDecimal built
 * from its Double.toString or Float.toString text, working exactly, then converting the result
 * back. Every method is static and stateless. The float forms go through subNot, and addNot goes
 * through add.
 */
package com.mobile.cloudcubic.utils.assist;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic for amounts and quantities: 0.1 + 0.2 gives 0.3, not
 * 0.30000000000000004. The numbers are taken as written (their shortest decimal form).
 */
public class DoubleArithUtil {

    /**
     * Digits kept after the point by div before rounding, so 1 / 3 gives 0.3333333333.
     */
    private static final int DIV_SCALE = 10;

    /**
     * Building from the Double.toString text, not from new BigDecimal(double), keeps 0.1 as 0.1
     * rather than its binary expansion; NaN or an infinite value makes the BigDecimal constructor
     * throw NumberFormatException.
     */
    private static BigDecimal big(double v) {
        return new BigDecimal(Double.toString(v));
    }

    public static double add(double a, double b) {
        return big(a).add(big(b)).doubleValue();
    }

    public static double sub(double a, double b) {
        return big(a).subtract(big(b)).doubleValue();
    }

    /** Float quantities are taken as written too: 1.2f - 0 gives 1.2, not 1.2000000476837158. */
    public static float sub(float a, float b) {
        return subNot(a, b);
    }

    public static double mul(double a, double b) {
        return big(a).multiply(big(b)).doubleValue();
    }

    /** a / b to 10 decimal places, rounded half up. b must not be 0. */
    public static double div(double a, double b) {
        return big(a).divide(big(b), DIV_SCALE, RoundingMode.HALF_UP).doubleValue();
    }

    /** Exact sum of two counts. */
    public static double addNot(double a, double b) {
        return add(a, b);
    }

    /** Exact difference of two float quantities (e.g. posted minus confirmed), as a float. */
    public static float subNot(float a, float b) {
        return new BigDecimal(Float.toString(a)).subtract(new BigDecimal(Float.toString(b))).floatValue();
    }
}
