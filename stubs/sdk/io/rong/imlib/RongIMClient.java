// Stand-in for RongCloud IMLib's RongIMClient (not served): a local message store per logged-in user
// (MessageStore) and one WebSocket to the app's backend at the server set by setServerInfo
// ("/im/connect?token="), over which the backend confirms the user ({"type":"connected","userId"}),
// delivers messages sent to the user ({"type":"message",...}) and reports a log-in elsewhere
// ({"type":"kicked"}); sendMessage goes out over the same socket ({"type":"send",...}).
// Callbacks and listeners are called on the main thread.
package io.rong.imlib;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static Context context;
    private static String server;
    private static OnReceiveMessageListener receiveListener;
    private static ConnectionStatusListener statusListener;
    private static ReadReceiptListener readReceiptListener;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final OkHttpClient http = new OkHttpClient();
    private WebSocket socket;
    private MessageStore store;
    private volatile ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    static {
        registerMessageType(TextMessage.class);
        registerMessageType(ImageMessage.class);
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * The app key is ignored here, while the SDK uses it to identify the app to its service; this
     * stub only keeps the application context, which MessageStore later needs to open the user's
     * database.
     */
    public static void init(Context appContext, String appKey) {
        context = appContext.getApplicationContext();
    }

    /**
     * Only naviServer is kept, as the base URL of the WebSocket. fileServer is ignored, while the
     * SDK sends uploaded files such as images to it.
     */
    public static void setServerInfo(String naviServer, String fileServer) {
        server = naviServer;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageStore.TYPES.put(type.getAnnotation(MessageTag.class).value(), type);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    /**
     * The listener is stored, but nothing in this stub ever calls it. The SDK calls it to report
     * read receipts sent by the other side.
     */
    public static void setReadReceiptListener(ReadReceiptListener listener) {
        readReceiptListener = listener;
    }

    /** Opens the connection with the token the app's server issued; a token it refuses gives onTokenIncorrect. */
    public static RongIMClient connect(String token, ConnectCallback callback) {
        INSTANCE.open(token, callback);
        return INSTANCE;
    }

    private synchronized void open(String token, ConnectCallback callback) {
        if (socket != null) {
            socket.close(1000, null);
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        Request request = new Request.Builder().url(server + "/im/connect?token=" + Uri.encode(token)).build();
        socket = http.newWebSocket(request, new Listener(callback));
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public String getCurrentUserId() {
        return store == null ? null : store.userId;
    }

    /** Closes the connection; the store stays open. */
    public synchronized void disconnect() {
        if (socket != null) {
            socket.close(1000, null);
            socket = null;
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /** Closes the connection and the user's store. */
    public synchronized void logout() {
        disconnect();
        if (store != null) {
            store.close();
            store = null;
        }
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        if (status == newStatus) {
            return;
        }
        status = newStatus;
        main.post(() -> {
            if (statusListener != null) {
                statusListener.onChanged(newStatus);
            }
        });
    }

    private <T> void answer(ResultCallback<T> callback, T result) {
        if (callback != null) {
            main.post(() -> callback.onSuccess(result));
        }
    }

    private boolean noStore(ResultCallback<?> callback) {
        if (store == null && callback != null) {
            main.post(() -> callback.onError(ErrorCode.IPC_DISCONNECT));
        }
        return store == null;
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, ResultCallback<Message> callback) {
        insertOutgoingMessage(type, targetId, sentStatus, content, System.currentTimeMillis(), callback);
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, long sentTime, ResultCallback<Message> callback) {
        if (!noStore(callback)) {
            answer(callback, store.insert(type, targetId, store.userId, Message.MessageDirection.SEND, sentStatus,
                    new Message.ReceivedStatus(1), content, sentTime));
        }
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content, ResultCallback<Message> callback) {
        insertIncomingMessage(type, targetId, senderUserId, receivedStatus, content, System.currentTimeMillis(), callback);
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content, long sentTime,
                                      ResultCallback<Message> callback) {
        if (!noStore(callback)) {
            answer(callback, store.insert(type, targetId, senderUserId, Message.MessageDirection.RECEIVE, null,
                    receivedStatus, content, sentTime));
        }
    }

    public void setMessageSentStatus(Message message, ResultCallback<Boolean> callback) {
        if (!noStore(callback)) {
            answer(callback, store.update(message.getMessageId(), "sent_status", message.getSentStatus().ordinal()));
        }
    }

    public void setMessageReceivedStatus(int messageId, Message.ReceivedStatus receivedStatus, ResultCallback<Boolean> callback) {
        if (!noStore(callback)) {
            answer(callback, store.update(messageId, "received", receivedStatus.getFlag()));
        }
    }

    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        if (!noStore(callback)) {
            answer(callback, store.history(type, targetId, oldestMessageId, count));
        }
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        if (!noStore(callback)) {
            answer(callback, store.delete(messageIds));
        }
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        if (!noStore(callback)) {
            store.clearUnread(type, targetId);
            answer(callback, true);
        }
    }

    /** Read state is kept on this device only: there is nothing to sync. */
    public void syncConversationReadStatus(Conversation.ConversationType type, String targetId, long timestamp,
                                           OperationCallback callback) {
        // The SDK syncs the read position to the user's other devices. Here success is posted and
        // nothing else happens.
        if (callback != null) {
            main.post(callback::onSuccess);
        }
    }

    public void saveTextMessageDraft(Conversation.ConversationType type, String targetId, String content,
                                     ResultCallback<Boolean> callback) {
        if (!noStore(callback)) {
            store.saveDraft(type, targetId, content);
            answer(callback, true);
        }
    }

    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        if (!noStore(callback)) {
            answer(callback, store.conversation(type, targetId));
        }
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        if (!noStore(callback)) {
            answer(callback, store.conversations());
        }
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        if (!noStore(callback)) {
            answer(callback, store.totalUnread());
        }
    }

    /** Stores the message as SENDING and sends it over the connection: SENT when it went out, FAILED otherwise. */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent,
                            String pushData, IRongCallback.ISendMessageCallback callback) {
        // pushContent and pushData are ignored here. The SDK passes them on for the push
        // notification shown to a receiver who is offline.
        if (store == null) {
            main.post(() -> callback.onError(null, ErrorCode.IPC_DISCONNECT));
            return;
        }
        Message message = store.insert(type, targetId, store.userId, Message.MessageDirection.SEND, Message.SentStatus.SENDING,
                new Message.ReceivedStatus(1), content, System.currentTimeMillis());
        main.post(() -> callback.onAttached(message));
        boolean sent = send(message);
        message.setSentStatus(sent ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
        store.update(message.getMessageId(), "sent_status", message.getSentStatus().ordinal());
        main.post(() -> {
            if (sent) {
                callback.onSuccess(message);
            } else {
                callback.onError(message, ErrorCode.RC_NET_UNAVAILABLE);
            }
        });
    }

    public void sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent,
                                 String pushData, SendImageMessageCallback callback) {
        // Nothing is uploaded here: the image content goes out in the same socket frame as a text
        // message, and onProgress is called only once, with 100, just before success. The SDK
        // uploads the image to the file server and reports progress along the way.
        sendMessage(type, targetId, content, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                callback.onAttached(message);
            }

            @Override
            public void onSuccess(Message message) {
                callback.onProgress(message, 100);
                callback.onSuccess(message);
            }

            @Override
            public void onError(Message message, ErrorCode errorCode) {
                callback.onError(message, errorCode);
            }
        });
    }

    private synchronized boolean send(Message message) {
        if (socket == null || status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            return false;
        }
        try {
            JSONObject json = new JSONObject().put("type", "send").put("targetId", message.getTargetId())
                    .put("objectName", message.getObjectName())
                    .put("content", new String(message.getContent().encode(), StandardCharsets.UTF_8));
            return socket.send(json.toString());
        } catch (JSONException e) {
            return false;
        }
    }

    private class Listener extends WebSocketListener {
        private final ConnectCallback callback;
        private boolean answered;

        Listener(ConnectCallback callback) {
            this.callback = callback;
        }

        private boolean current(WebSocket webSocket) {
            synchronized (RongIMClient.this) {
                return webSocket == socket;
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            if (!current(webSocket)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(text);
                String type = json.getString("type");
                if ("connected".equals(type)) {
                    String userId = json.getString("userId");
                    synchronized (RongIMClient.this) {
                        if (store != null) {
                            store.close();
                        }
                        store = new MessageStore(context, userId);
                    }
                    setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                    answer(() -> callback.onSuccess(userId));
                } else if ("message".equals(type)) {
                    main.post(() -> receive(json));
                } else if ("kicked".equals(type)) {
                    synchronized (RongIMClient.this) {
                        socket = null;
                    }
                    webSocket.close(1000, null);
                    setStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void receive(JSONObject json) {
            MessageStore current = store;
            MessageContent content = MessageStore.decode(json.optString("objectName"),
                    json.optString("content").getBytes(StandardCharsets.UTF_8));
            if (current == null || content == null) {
                return;
            }
            JSONObject user = json.optJSONObject("user");
            if (user != null) {
                content.setUserInfo(new UserInfo(user.optString("id"), user.isNull("name") ? null : user.optString("name"),
                        user.isNull("portrait") ? null : Uri.parse(user.optString("portrait"))));
            }
            // Every delivered message is stored as a PRIVATE conversation, with the sender as the
            // target. The SDK also delivers group and other conversation types, which this stub
            // never produces.
            Message message = current.insert(Conversation.ConversationType.PRIVATE, json.optString("senderUserId"),
                    json.optString("senderUserId"), Message.MessageDirection.RECEIVE, null, new Message.ReceivedStatus(0),
                    content, json.optLong("sentTime"));
            if (receiveListener != null) {
                receiveListener.onReceived(message, json.optInt("left"));
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            closed(webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            if (!closed(webSocket)) {
                return;
            }
            if (response != null && response.code() == 401) {
                answer(callback::onTokenIncorrect);
            } else {
                answer(() -> callback.onError(ErrorCode.RC_NET_UNAVAILABLE));
            }
        }

        private boolean closed(WebSocket webSocket) {
            synchronized (RongIMClient.this) {
                if (webSocket != socket) {
                    return false;
                }
                socket = null;
            }
            setStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
            return true;
        }

        /** The connect callback hears once: success, a refused token or an error. */
        private void answer(Runnable result) {
            if (!answered && callback != null) {
                answered = true;
                main.post(result);
            }
        }
    }

    public abstract static class ResultCallback<T> {
        public ResultCallback() {
        }

        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ReadReceiptListener {
        void onReadReceiptReceived(Message message);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, CONNECTING, DISCONNECTED, NETWORK_UNAVAILABLE, KICKED_OFFLINE_BY_OTHER_CLIENT
        }

        void onChanged(ConnectionStatus status);
    }

    /**
     * Only three codes are defined here, while the SDK defines many more. Code that checks for
     * other codes will never see them from this stub.
     */
    public enum ErrorCode {
        IPC_DISCONNECT(-2, "no connection to the message store"),
        RC_NET_UNAVAILABLE(30002, "network unavailable"),
        RC_CONN_REDIRECTED(31010, "connection redirected");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }
}
