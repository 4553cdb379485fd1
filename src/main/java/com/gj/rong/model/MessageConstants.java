/*
 * Interface holding one implicitly public static final constant, DEFAULT_LIMIT = 17.
 */
package com.gj.rong.model;

public interface MessageConstants {
    int DEFAULT_LIMIT = 17;
}
