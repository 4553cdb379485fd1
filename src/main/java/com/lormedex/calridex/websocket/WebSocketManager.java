package com.lormedex.calridex.websocket;

import com.gj.basemodule.common.Consts;
import com.google.gson.JsonObject;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;

import tv.zenlemex.core.network.ApiClient;

/**
 * One WebSocket of the live room (the message or the flower server), over ApiClient's client so
 * the handshake carries the session cookie. Frames are JSON objects: {"event":..,"data":{..}} to
 * the server, {"event":..,...fields} from it; each goes to the listener (on OkHttp's thread).
 * A new connect, disconnect and close drop the old socket silently; close() also drops the
 * listener.
 */
public class WebSocketManager {
    public static final String MSG_FOLLOW = "follow";

    private SocketListener listener;
    private String url;
    private WebSocket socket;
    private volatile boolean connected;

    /** What the socket reports. */
    public interface SocketListener {
        void onOpen(WebSocketManager socket);

        void onMessage(String text);

        void onClosed(int code, String reason, int remote);
    }

    public static class Builder {
        private final SocketListener listener;

        public Builder(SocketListener listener) {
            this.listener = listener;
        }

        public WebSocketManager build() {
            WebSocketManager manager = new WebSocketManager();
            manager.listener = listener;
            return manager;
        }
    }

    /** Connects again to the last url; nothing before a url was given. */
    public void connect() {
        if (url != null) {
            connect(url);
        }
    }

    public synchronized void connect(String url) {
        if (url == null) {
            return;
        }
        this.url = url;
        drop();
        Request request = new Request.Builder().url(Consts.localize(url)).build();
        socket = ApiClient.getInstance().getHttpClient().newWebSocket(request, new Listener());
    }

    public void reconnect(String url) {
        connect(url);
    }

    /** The url of later connects; a connected socket moves to it at once. */
    public void updateUrl(String url) {
        this.url = url;
        if (connected) {
            connect(url);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /** Closes the socket; its close is not reported. */
    public synchronized void disconnect() {
        if (socket != null) {
            socket.close(1000, null);
            socket = null;
            connected = false;
        }
    }

    public void stop() {
        disconnect();
    }

    /** Closes the socket and tells the listener nothing more. */
    public synchronized void close() {
        listener = null;
        drop();
    }

    private void drop() {
        if (socket != null) {
            socket.cancel();
            socket = null;
            connected = false;
        }
    }

    public synchronized boolean send(String event, JsonObject data) {
        if (socket == null) {
            return false;
        }
        JsonObject frame = new JsonObject();
        frame.addProperty("event", event);
        frame.add("data", data == null ? new JsonObject() : data);
        return socket.send(frame.toString());
    }

    public void sendHeartbeat() {
        send("heartbeat", null);
    }

    /** A chat line; mode "0" is the whole room, otherwise the uid of the user it is said to. */
    public void sendMessage(String mode, String text, boolean isPrivate) {
        send("sendMsg", data("toUid", mode, "msg", text));
    }

    /** A message without content, e.g. MSG_FOLLOW. */
    public void sendMessage(String type) {
        send(type, null);
    }

    public void sendBarrage(String mode, String text) {
        send("sendBarrage", data("toUid", mode, "msg", text));
    }

    /** A barrage with the room's barrage item. */
    public void sendCustomBarrage(String mode, String text) {
        send("sendCustomBarrage", data("toUid", mode, "msg", text));
    }

    public void sendBroadcast(String text) {
        send("sendBroadcast", data("msg", text));
    }

    public void sendGift(String pid, int num, String pkgItemsetId, String toUid) {
        JsonObject data = data("pid", pid, "pkgItemsetId", pkgItemsetId, "toUid", toUid);
        data.addProperty("num", num);
        send("sendGift", data);
    }

    public void kickUser(String uid) {
        send("kick", data("uid", uid));
    }

    public void banUser(String uid) {
        send("ban", data("uid", uid));
    }

    public void unbanUser(String uid) {
        send("unban", data("uid", uid));
    }

    public void sendFavor() {
        send("sendFlower", null);
    }

    private static JsonObject data(String... pairs) {
        JsonObject data = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            data.addProperty(pairs[i], pairs[i + 1]);
        }
        return data;
    }

    private class Listener extends okhttp3.WebSocketListener {
        private boolean current(WebSocket webSocket) {
            return webSocket == socket && listener != null;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            SocketListener l;
            synchronized (WebSocketManager.this) {
                if (!current(webSocket)) {
                    return;
                }
                connected = true;
                l = listener;
            }
            l.onOpen(WebSocketManager.this);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            SocketListener l = listener;
            if (webSocket == socket && l != null) {
                l.onMessage(text);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(code, null);
            closed(webSocket, code, reason);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            closed(webSocket, code, reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            closed(webSocket, 1006, String.valueOf(t));
        }

        private void closed(WebSocket webSocket, int code, String reason) {
            SocketListener l;
            synchronized (WebSocketManager.this) {
                if (!current(webSocket)) {
                    return;
                }
                socket = null;
                connected = false;
                l = listener;
            }
            l.onClosed(code, reason, 1);
        }
    }
}
