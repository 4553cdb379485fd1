package com.lormedex.calridex.core.util;

/**
 * String checks.
 */
public class StringUtils {

    /** True for null, "" and the text "null". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0 || "null".equals(s);
    }
}
