/*
 * Splits the text after the first ? on &, drops any # fragment, and stores each pair by name;
 * values are returned exactly as written, not decoded.
 */
package com.mobile.cloudcubic.free.information;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reading a link's query: "a/b.aspx?keys=x&id=3" gives {keys=x, id=3}.
 */
public class URLUtil {

    /**
     * The query parameters of url, name to (still encoded) value; empty when it has no query.
     * A parameter without "=" maps to "".
     */
    public static Map<String, String> getRequestParamMap(String url) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(url) || !url.contains("?")) {
            return map;
        }
        String query = url.substring(url.indexOf('?') + 1);
        // Example: a?x=1#top reads only x=1.
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        // Empty pieces from && or a trailing & are skipped; a repeated name keeps its last value,
        // as later puts overwrite earlier ones.
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                map.put(pair, "");
            } else {
                // Splits at the first =, so a value may itself contain =: t=a=b maps t to a=b.
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }
}
