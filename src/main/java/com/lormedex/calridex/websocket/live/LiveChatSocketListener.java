/*
 * Sends joinFlower as soon as the socket opens, then moves every report onto the main looper.
 * Open, close and messages all go through it; messages are parsed there and routed by their event
 * field to the FlowerSocketListener.
 */
package com.lormedex.calridex.websocket.live;

import android.os.Handler;
import android.os.Looper;

import com.lormedex.calridex.live.model.OnSendFirstFlowerBean;
import com.lormedex.calridex.websocket.WebSocketManager;

import org.json.JSONException;
import org.json.JSONObject;

import tv.zenlemex.core.util.GsonManager;

/**
 * The flower socket's side of the flower server: joins it when open and hands its events to the
 * flower listener on the main thread.
 */
public class LiveChatSocketListener implements WebSocketManager.SocketListener {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final FlowerSocketListener listener;

    public LiveChatSocketListener(FlowerSocketListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOpen(WebSocketManager socket) {
        // Sent on the socket's own thread, before the open callback is posted to the main thread.
        socket.send("joinFlower", null);
        main.post(listener::onSocketOpen);
    }

    @Override
    public void onClosed(int code, String reason, int remote) {
        main.post(() -> listener.onFlowerSocketClosed(code, reason, remote));
    }

    @Override
    public void onMessage(String text) {
        main.post(() -> {
            JSONObject o;
            try {
                o = new JSONObject(text);
            } catch (JSONException e) {
                // Text that is not a JSON object is dropped without a report.
                return;
            }
            String event = o.optString("event");
            if ("onSendFlower".equals(event)) {
                listener.onFlowerSent();
            } else if ("onFirstFlower".equals(event)) {
                // The whole frame, not just a data field, is read into the bean.
                listener.onFirstFlower(GsonManager.getInstance().fromJson(text, OnSendFirstFlowerBean.class));
            } else if ("onConnectStatus".equals(event) || "onError".equals(event)) {
                // Status and error frames share one callback, and their event name tells them
                // apart. All other events are ignored.
                listener.onFlowerMessage(o.optString("code"), o.optString("msg"), event, text);
            }
        });
    }
}
