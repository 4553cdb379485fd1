package com.calridex.audiochat.onevone.api;

import java.util.HashMap;
import java.util.Map;

import tv.zenlemex.core.message.MessageBus;

/**
 * The call server's requests, sent as socket messages; the answers come back as socket messages
 * ("onRequestCall", "onAcceptCall", "onStopCall", ...).
 */
public class CallApi {

    /** type: 0 video, 1 voice. */
    public static void requestCall(String uid, int type) {
        Map<String, Object> data = new HashMap<>();
        data.put("uid", uid);
        data.put("type", type);
        MessageBus.getInstance().send("requestCall", data);
    }

    /** Accepts the call from callId (the caller's uid). */
    public static void acceptCall(String callId) {
        Map<String, Object> data = new HashMap<>();
        data.put("uid", callId);
        MessageBus.getInstance().send("acceptCall", data);
    }

    /** Refuses (callee) or cancels (caller) the ringing call with uid roomId. */
    public static void rejectCall(String roomId, String reason) {
        Map<String, Object> data = new HashMap<>();
        data.put("uid", roomId);
        data.put("extra", reason);
        MessageBus.getInstance().send("rejectCall", data);
    }

    /** Hangs up the running call logId; reason "phone" when a phone call broke in. */
    public static void reportCallError(int logId, String reason) {
        Map<String, Object> data = new HashMap<>();
        data.put("logId", logId);
        data.put("extra", reason);
        MessageBus.getInstance().send("stopCall", data);
    }

    public static void sendHeartbeat() {
        MessageBus.getInstance().send("heartbeat", new HashMap<>());
    }
}
