package com.gj.basemodule.common;

/**
 * Constants shared by the app's modules.
 */
public class Constants {
    public static final int REQUEST_CODE_LOGIN = 4097;
    /** Name prefixes of the level pictures (prefix + level). */
    public static final String USER_LEVEL_PIX = "icon_user_level_";
    public static final String USER_ANCHOR_LEVEL_PIX = "icon_anchor_level_";
    /** Suffix of the customer-service nickname. */
    public static final String PACKAGE_ID = "-603";
    public static final String COMMON_TRUE_NUM = "1";
    public static final String COMMON_REPORT_TYPE_ROOM = "room";
    public static final String COMMON_REPORT_TYPE_USER = "user";
    /** Live room message socket: host, port, session id, uid, room id, channel id. */
    public static final String PLAY_MESSAGE_URL = "ws://%s:%s/live/socket?PHPSESSID=%s&uid=%s&rid=%s&cid=%s";
}
