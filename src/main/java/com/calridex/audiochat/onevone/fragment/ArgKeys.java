package com.calridex.audiochat.onevone.fragment;

/**
 * Argument keys of the call fragments: who the other side is.
 */
public class ArgKeys {

    public static String getUidKey() {
        return "uid";
    }

    public static String getNicknameKey() {
        return "nickname";
    }

    public static String getAvatarKey() {
        return "avatar";
    }
}
