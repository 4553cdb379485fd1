/*
 * Holds web page paths that getFullWebMDomain joins to the mobile web server; REPORT_PFM_INDEX is
 * already a full stat-server URL.
 */
package com.gj.basemodule.common;

/**
 * Paths of the app's web pages on the mobile web server.
 */
public class WebConstants {
    public static final String LIVE_PRIVATE = "/dist/agreement/livePrivate.html";
    public static final String CHAT_PRIVATE = "/dist/agreement/chatPrivate.html";
    public static final String REGISTER_PROTOCOL = "/dist/agreement/register.html";
    /** The privacy page the log-in screen shows; switched to LIVE_PRIVATE by LoginActivity. */
    public static String REGISTER_PRIVATE = CHAT_PRIVATE;
    /**
     * Already absolute; passing it to getFullWebMDomain would prefix the server twice.
     */
    public static final String REPORT_PFM_INDEX = Consts.BASE_STAT_URL_SERVER + "pfm/index";
    public static final String GET_RECHARGE_LIST_URL = "/dist/makeFriends/recharge.html";
    public static final String RECHARGE_WEB_URL_FOR_CHAT = "/dist/makeFriends/rechargeChat.html";
    public static final String EXCHANGE_WEB_URL = "/dist/live/exchange.html";
    public static final String GET_TASK_CENTER_URL = "/dist/makeFriends/taskCenter.html";
    public static final String CALL_RECORD_URL = "/dist/makeFriends/callRecord.html";
    public static final String COMMON_ME_INCOME_URL_FOR_CHAT = "/dist/makeFriends/income.html";
    public static final String GET_MY_LEVEL_URL_FOR_CHAT = "/dist/makeFriends/level.html";
    public static final String GET_MAKE_FRIEND_URL = "/dist/makeFriends/invite.html";
    public static final String GET_MAKE_FRIEND_SHARE = "/dist/makeFriends/share.html";
    public static final String MAKE_MONEY_STRATEGY = "/dist/makeFriends/strategy.html";
    public static final String FANS_SYSTEM = "/dist/live/fansSystem.html";
    /**
     * This and the next two end in "=", so the caller appends the id, e.g. ONE_YUAN_FANS + "123".
     */
    public static final String ONE_YUAN_FANS = "/dist/live/oneYuanFans.html?anchorId=";
    public static final String SHARE_LIVE_PIX = "/dist/live/share.html?moderatorId=";
    public static final String WEB_MODERATOR_GUARD_URL = "/dist/live/guard.html?moderatorId=";

    public static String getFullWebMDomain(String path) {
        return Consts.BASE_M_URL_SERVER + path;
    }
}
