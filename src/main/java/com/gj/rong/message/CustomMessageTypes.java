/*
 * Holds the integer codes carried in a message's msgInfo.messageType, plus static checks that
 * classify a CustomExtra by that code. Every check returns false when the extra or its msgInfo is
 * null, so a caller can pass any message's extra without a null test. The unknown (-1) and cancel
 * (-2) codes are negative and never collide with the numbered codes 1 to 13.
 */
package com.gj.rong.message;

import com.gj.rong.model.CustomExtra;

public class CustomMessageTypes {
    @Deprecated
    public static final int TYPE_ONE = 1;
    @Deprecated
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_FIVE = 5;
    public static final int TYPE_SIX = 6;
    public static final int TYPE_SEVEN = 7;
    public static final int TYPE_EIGHT = 8;
    public static final int TYPE_NINE = 9;
    public static final int TYPE_TEN = 10;
    public static final int TYPE_ELEVEN = 11;
    public static final int TYPE_TWELVE = 12;
    public static final int TYPE_THIRTEEN = 13;
    public static final int TYPE_UNKNOWN = -1;
    //取消/拒绝
    public static final int TYPE_CANCEL = -2;

    /**
     * Matches codes 4, 7 and 8; for example messageType 7 gives true and 3 gives false.
     */
    public static boolean isInteractiveType(CustomExtra extra) {
        if (extra != null && extra.msgInfo != null) {
            return extra.msgInfo.messageType == TYPE_FOUR
                    || extra.msgInfo.messageType == TYPE_SEVEN
                    || extra.msgInfo.messageType == TYPE_EIGHT;
        }
        return false;
    }

    /**
     * Matches codes 3, 9 and 10, which share no value with isInteractiveType, so no extra passes
     * both checks.
     */
    public static boolean isMediaType(CustomExtra extra) {
        if (extra != null && extra.msgInfo != null) {
            return extra.msgInfo.messageType == TYPE_THREE
                    || extra.msgInfo.messageType == TYPE_NINE
                    || extra.msgInfo.messageType == TYPE_TEN;
        }
        return false;
    }

    /**
     * m妹是否在扣除金币中
     */
    public static boolean isTypeEleven(CustomExtra extra) {
        if (extra != null && extra.msgInfo != null) {
            return extra.msgInfo.messageType == TYPE_ELEVEN;
        }
        return false;
    }

    /**
     * 未知类型
     */
    public static boolean isUnknownType(CustomExtra extra) {
        // A null extra or msgInfo gives false, so a missing body is not reported as the unknown
        // type.
        if (extra != null && extra.msgInfo != null) {
            return extra.msgInfo.messageType == TYPE_UNKNOWN;
        }
        return false;
    }

    /**
     * 取消或拒绝
     */
    public static boolean isCancelType(CustomExtra extra) {
        if (extra != null && extra.msgInfo != null) {
            return extra.msgInfo.messageType == TYPE_CANCEL;
        }
        return false;
    }
}
