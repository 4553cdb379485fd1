package com.gj.basemodule.common;

/**
 * Keys of the customer-service chat: the app key and the two skill groups.
 */
public class SobotConstants {
    public static final String SOBOT_CHAT_KEY = "calridex_videolive";

    public static String largeCustomerId() {
        return "large_customer";
    }

    public static String normalCustomerId() {
        return "normal_customer";
    }
}
