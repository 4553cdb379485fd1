package com.zenlemex.chatapp.common;

import com.gj.basemodule.common.OperationHelper;

/**
 * Analytics of the friends tab's dialogs.
 */
public class StatisticsHelper {
    public static final StatisticsHelper instance = new StatisticsHelper();

    /** The earn-money strategy dialog was shown to this user. */
    public void recordUser(String uid) {
        OperationHelper.build().onEvent("DisplaySocialTab_MakeMoneyPopup", uid);
    }
}
