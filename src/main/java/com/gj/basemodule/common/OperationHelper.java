package com.gj.basemodule.common;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import tv.zenlemex.core.util.AppContextProvider;

/**
 * Sends the app's operation (analytics) events to Umeng.
 */
public class OperationHelper {

    public static OperationHelper build() {
        return new OperationHelper();
    }

    public void onEvent(String eventId) {
        MobclickAgent.onEvent(AppContextProvider.getContext(), eventId);
    }

    public void onEvent(String eventId, String label) {
        MobclickAgent.onEvent(AppContextProvider.getContext(), eventId, label);
    }

    /** Events named in the older style; they go the same way. */
    public void onOldEvent(String eventId) {
        onEvent(eventId);
    }

    /** A timed event: the duration in ms, under the given type. */
    public void onEventSendGift(long duration, String type, String eventId) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        MobclickAgent.onEventValue(AppContextProvider.getContext(), eventId, map, (int) duration);
    }
}
