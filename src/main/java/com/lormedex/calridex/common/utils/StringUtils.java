/*
 * Checks text for null or zero length; whitespace counts as text.
 */
package com.lormedex.calridex.common.utils;

/**
 * Text checks.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
