package com.lormedex.calridex.core.util;

/**
 * String checks.
 */
public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
