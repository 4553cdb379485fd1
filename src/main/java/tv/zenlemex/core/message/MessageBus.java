package tv.zenlemex.core.message;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gj.basemodule.common.Consts;
import com.gj.basemodule.model.UserInfoConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.util.GsonManager;

/**
 * The server's message channel: one WebSocket (over ApiClient's OkHttp client, so the handshake
 * carries the session cookie) to Consts.SERVER + "/socket?uid=" + the logged-in user's id.
 * Protocol, one JSON object per text frame:
 * - server to app: {"event":"<name>", ...}: the whole object is parsed into the class of each
 *   handler subscribed to that event (e.g. {"event":"onRequestCall","errno":"0","msg":"",
 *   "data":{...}}) and handed to it on the main thread;
 * - app to server (send): {"event":"<name>","data":{...}}.
 * register(owner) connects when the socket is down (not without a logged-in user);
 * subscribe(handler, event, owner) sets the owner's handler for the event; unregister(owner)
 * removes the owner's handlers. The socket is not reopened by itself: the next register or send
 * reconnects.
 */
public class MessageBus {
    private static final String TAG = "MessageBus";
    public static final String PATH = "/socket";
    private static final MessageBus INSTANCE = new MessageBus();

    private final Map<String, List<Subscription>> subscriptions = new ConcurrentHashMap<>();
    private WebSocket socket;
    private volatile boolean connected;

    public static MessageBus getInstance() {
        return INSTANCE;
    }

    public void register(Object owner) {
        connect();
    }

    /** The handler replaces one that the owner has for the event. */
    public <T> void subscribe(MessageHandler<T> handler, String event, Object owner) {
        List<Subscription> list = subscriptions.get(event);
        if (list == null) {
            subscriptions.putIfAbsent(event, new CopyOnWriteArrayList<>());
            list = subscriptions.get(event);
        }
        for (Subscription subscription : list) {
            if (subscription.owner == owner) {
                list.remove(subscription);
            }
        }
        list.add(new Subscription(handler, owner));
    }

    public void unregister(Object owner) {
        for (List<Subscription> list : subscriptions.values()) {
            for (Subscription subscription : list) {
                if (subscription.owner == owner) {
                    list.remove(subscription);
                }
            }
        }
    }

    public synchronized void connect() {
        String uid = UserInfoConfig.getInstance().id;
        if (socket != null || TextUtils.isEmpty(uid)) {
            return;
        }
        Request request = new Request.Builder().url(Consts.SERVER + PATH + "?uid=" + uid).build();
        socket = ApiClient.getInstance().getHttpClient().newWebSocket(request, new Listener());
    }

    public boolean isConnected() {
        return connected;
    }

    /** Sends the event with its data, connecting first when needed; false without a socket. */
    public synchronized boolean send(String event, Object data) {
        connect();
        if (socket == null) {
            return false;
        }
        JsonObject message = new JsonObject();
        message.addProperty("event", event);
        message.add("data", GsonManager.getInstance().toJsonTree(data));
        return socket.send(message.toString());
    }

    public synchronized void disconnect() {
        if (socket != null) {
            socket.close(1000, null);
            closed(socket);
        }
    }

    private synchronized void closed(WebSocket webSocket) {
        if (socket == webSocket) {
            socket = null;
            connected = false;
        }
    }

    private void dispatch(String text) {
        JsonObject json = JsonParser.parseString(text).getAsJsonObject();
        JsonElement event = json.get("event");
        List<Subscription> list = event == null ? null : subscriptions.get(event.getAsString());
        if (list == null) {
            return;
        }
        Message message = new Message(event.getAsString(), text);
        for (Subscription subscription : list) {
            Object obj = GsonManager.getInstance().fromJson(json, subscription.handler.type);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (list.contains(subscription)) {
                    subscription.deliver(message, obj);
                }
            });
        }
    }

    private static class Subscription {
        final MessageHandler handler;
        final Object owner;

        Subscription(MessageHandler handler, Object owner) {
            this.handler = handler;
            this.owner = owner;
        }

        @SuppressWarnings("unchecked")
        void deliver(Message message, Object obj) {
            handler.onReceive(message, obj);
        }
    }

    private class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            connected = true;
            Logger.info(TAG, "socket open");
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                dispatch(text);
            } catch (RuntimeException e) {
                Logger.e(TAG, "bad message " + text + ": " + e);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
            closed(webSocket);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            closed(webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            Logger.e(TAG, "socket failed: " + t);
            closed(webSocket);
        }
    }
}
