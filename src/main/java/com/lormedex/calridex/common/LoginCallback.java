package com.lormedex.calridex.common;

/**
 * Result of the one-key login (OneKeyLoginHelper).
 */
public interface LoginCallback {
    void onResult(String msg);
}
