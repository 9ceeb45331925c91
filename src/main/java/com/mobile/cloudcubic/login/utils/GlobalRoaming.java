/*
 * Holds one picker entry as plain public fields filled from the JSON of GlobalRoamingUtils; it is
 * Serializable so it can travel in an Intent or Bundle.
 */
package com.mobile.cloudcubic.login.utils;

import java.io.Serializable;

/**
 * One country or region of the dialling-code picker: English and Chinese name, the pinyin it is
 * sorted by, and its code with a leading "+", e.g. "+86".
 */
public class GlobalRoaming implements Serializable {
    public String en;
    public String zh;
    public String pinyin;
    public String code;
}
