/*
 * Holds a single OkHttp WebSocket to the call server, shared through one static instance. connect
 * cancels any previous socket before opening a new one. The listener keeps the connected flag in
 * step with the socket's open, closing, closed and failure events. Incoming text is only logged.
 */
package com.gj.basemodule.websocket.service;

import com.gj.basemodule.common.Consts;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import tv.zenlemex.core.log.Logger;

/**
 * The app's long-lived socket to the call server ("ws://host:port/call/socket"; placeholder
 * hosts go to Consts.SERVER).
 */
public class WebSocketManager {
    private static final String TAG = "WebSocketManager";
    private static final WebSocketManager INSTANCE = new WebSocketManager();
    private final OkHttpClient client = new OkHttpClient();
    private WebSocket socket;
    /**
     * Volatile because OkHttp calls the listener on its own threads while isConnected is read from
     * others.
     */
    private volatile boolean connected;

    public static WebSocketManager getInstance() {
        return INSTANCE;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Synchronized so two concurrent calls cannot interleave while replacing the socket field.
     */
    public synchronized void connect(String host, String port) {
        if (socket != null) {
            socket.cancel();
        }
        String url = Consts.localize("ws://" + host + ":" + port + "/call/socket");
        socket = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                connected = true;
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                Logger.log(TAG, "message: " + text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                connected = false;
                // Answers the server's close with the normal-closure code 1000, so the close
                // handshake completes and onClosed follows.
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                connected = false;
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                connected = false;
                Logger.log(TAG, "failure: " + t);
            }
        });
    }
}
