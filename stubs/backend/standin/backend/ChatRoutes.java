package standin.backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The backend stand-in's chat: the IM connection of each user ("/im/connect?token=", the token
 * of getMyInfo's ryToken), private messages and gifts sent through the server and delivered to
 * the receiver's IM connection (kept until it connects), the partner's chat settings, balances,
 * rewards, and the main screen's start-up requests (version, position). A user's
 * extra "imDown" makes the IM server unavailable to that user.
 */
public final class ChatRoutes {
    static final int CODE_NEED_VERIFY = 50202;
    static final int CODE_NO_BALANCE = 50203;
    static final int CODE_RED_PACKET = 50204;
    private static final Map<Backend, ChatRoutes> ALL = new WeakHashMap<>();

    /** The app's newest version code; above the app's own, the app offers the update. */
    public int latestVersionCode = 603;
    public String latestVersionName = "6.0.3";
    /** Whether the newest version must be installed ("fp" 1) rather than offered. */
    public boolean forcedUpdate;
    private final Store store;
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<String, byte[]> images = new LinkedHashMap<>();
    private final List<Map<String, Object>> gifts = new ArrayList<>();

    private ChatRoutes(Store store) {
        this.store = store;
        String[][] catalog = {{"1", "玫瑰", "1"}, {"2", "爱心", "10"}, {"3", "跑车", "100"}};
        for (String[] row : catalog) {
            Map<String, Object> gift = new LinkedHashMap<>();
            gift.put("id", row[0]);
            gift.put("name", row[1]);
            gift.put("price", row[2]);
            gift.put("imgPreview", "/static/gift/" + row[0] + ".png");
            gifts.add(gift);
        }
    }

    public static ChatRoutes of(Backend backend) {
        return ALL.get(backend);
    }

    static void register(Backend b) {
        ChatRoutes chat = new ChatRoutes(b.store);
        ALL.put(b, chat);
        b.route("/im/connect", (request, params) -> chat.connect(params.get("token")));
        b.route("/IM/SendPrivateMsg", chat::sendMessage);
        b.route("/mf/business/sendGift", chat::sendGift);
        b.route("/mf/user/getChatInfo", chat::chatInfo);
        b.route("/mf/business/giftList", (request, params) -> {
            Map<String, Object> data = new LinkedHashMap<>();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> gift : chat.gifts) {
                Map<String, Object> item = new LinkedHashMap<>(gift);
                item.put("imgPreview", base(request) + gift.get("imgPreview"));
                list.add(item);
            }
            data.put("gifts", list);
            List<Map<String, Object>> nums = new ArrayList<>();
            for (String num : new String[]{"1", "10", "99"}) {
                nums.add(map("num", num));
            }
            data.put("giftSendItem", nums);
            return Backend.ok(data);
        });
        b.route("/mf/user/getAudioAuthInfo", (request, params) -> chat.withUser(request, user -> {
            Map<String, Object> data = map("coin", String.valueOf(user.coin));
            data.put("mfCoin", String.valueOf(user.coin));
            return Backend.ok(data);
        }));
        b.route("/im/image", (request, params) -> {
            byte[] image = chat.images.get(params.get("id"));
            return image == null ? new MockResponse().setResponseCode(404)
                    : new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(image));
        });
        b.route("/mf/reward/getRewards", (request, params) -> chat.withUser(request, user -> {
            Map<String, Object> data = map("taskIds", "");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> reward : rewards(user)) {
                data.put("taskIds", data.get("taskIds") + ("".equals(data.get("taskIds")) ? "" : ",") + reward.get("taskId"));
                Map<String, Object> item = map("name", reward.get("name"));
                item.put("num", 1);
                list.add(item);
            }
            data.put("list", list);
            return Backend.ok(data);
        }));
        b.route("/mf/reward/goRewards", (request, params) -> chat.withUser(request, user -> chat.openReward(user, params.get("taskId"))));
        b.route("/app/getLastestVersion/platform/android", (request, params) -> {
            Map<String, Object> data = map("versionCode", chat.latestVersionCode);
            data.put("lastVersion", chat.latestVersionName);
            data.put("fp", chat.forcedUpdate ? "1" : "0");
            data.put("fixLog", "修复了一些问题");
            data.put("url", base(request) + "/app/download/videolive.apk");
            return Backend.ok(data);
        });
        b.route("/app/download/videolive.apk", (request, params) ->
                new MockResponse().setBody("apk " + chat.latestVersionName));
        b.route("/user/position", (request, params) -> chat.withUser(request, user -> {
            user.extra.put("longitude", params.get("longitude"));
            user.extra.put("latitude", params.get("latitude"));
            return Backend.ok(new LinkedHashMap<>());
        }));
    }

    /** A reward waiting for the user: opened by its task id, it gives the amount of coins. */
    public static void addReward(Store.User user, String taskId, String name, int mount) {
        Map<String, Object> reward = map("taskId", taskId);
        reward.put("name", name);
        reward.put("mount", mount);
        rewards(user).add(reward);
    }

    /** The other user sends a text to the user, as the app's send does. */
    public void sendText(Store.User from, Store.User to, String text) {
        deliver(from, to, "RC:TxtMsg", map("content", text));
    }

    private interface UserAction {
        MockResponse run(Store.User user) throws Exception;
    }

    private MockResponse withUser(RecordedRequest request, UserAction action) throws Exception {
        Store.User user = store.userOf(request);
        return user == null ? Backend.fail(AccountRoutes.CODE_NOT_LOGIN, "请先登录") : action.run(user);
    }

    private MockResponse connect(String token) {
        Store.User user = null;
        String[] parts = token == null ? new String[0] : token.split(":");
        if (parts.length == 3 && "im".equals(parts[0]) && store.users.containsKey(parts[1])
                && parts[2].equals(String.valueOf(store.users.get(parts[1]).extra.get("secret")))) {
            user = store.users.get(parts[1]);
        }
        if (user == null) {
            return new MockResponse().setResponseCode(401);
        } else if (Boolean.TRUE.equals(user.extra.get("imDown"))) {
            return new MockResponse().setResponseCode(503);
        }
        Store.User me = user;
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                List<Object> queue;
                synchronized (me) {
                    WebSocket old = (WebSocket) me.extra.put("imSocket", webSocket);
                    if (old != null) {
                        old.send("{\"type\":\"kicked\"}");
                        old.close(1000, null);
                    }
                    webSocket.send(json(map("type", "connected"), "userId", me.uid));
                    queue = queue(me);
                    me.extra.put("imQueue", new ArrayList<>());
                }
                for (int i = 0; i < queue.size(); i++) {
                    JsonObject message = JsonParser.parseString((String) queue.get(i)).getAsJsonObject();
                    message.addProperty("left", queue.size() - 1 - i);
                    webSocket.send(message.toString());
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                JsonObject message = JsonParser.parseString(text).getAsJsonObject();
                Store.User to = store.users.get(message.get("targetId").getAsString());
                if ("send".equals(message.get("type").getAsString()) && to != null) {
                    deliver(me, to, message.get("objectName").getAsString(),
                            JsonParser.parseString(message.get("content").getAsString()));
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, null);
                closed(webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                closed(webSocket);
            }

            private void closed(WebSocket webSocket) {
                synchronized (me) {
                    me.extra.remove("imSocket", webSocket);
                }
            }
        });
    }

    /** Sends a message to the user's IM connection, or keeps it until the user connects. */
    public void deliver(Store.User from, Store.User to, String objectName, Object content) {
        Map<String, Object> message = map("type", "message");
        message.put("uid", String.valueOf(nextId.getAndIncrement()));
        message.put("senderUserId", from.uid);
        message.put("objectName", objectName);
        message.put("content", Backend.GSON.toJson(content));
        message.put("sentTime", System.currentTimeMillis());
        Map<String, Object> sender = map("id", from.uid);
        sender.put("name", from.nickname);
        sender.put("portrait", from.headPic);
        message.put("user", sender);
        String text = Backend.GSON.toJson(message);
        synchronized (to) {
            WebSocket socket = (WebSocket) to.extra.get("imSocket");
            if (socket == null || !socket.send(text)) {
                queue(to).add(text);
            }
        }
    }

    /**
     * A text ("TxtMsg") or picture ("ImgMsg") to another user: refused when the sender has no
     * nickname yet (50202), or a red envelope (the friends' "redPackets") is to be opened first
     * (50204); each message
     * costs the receiver's message price (50203 without the coins).
     */
    private MockResponse sendMessage(RecordedRequest request, Map<String, String> params) throws Exception {
        return withUser(request, user -> {
            Store.User to = store.users.get(params.get("toUid"));
            String text = params.get("message");
            boolean image = "ImgMsg".equals(params.get("type"));
            if (to == null) {
                return Backend.fail(1, "用户不存在");
            } else if (!image && (text == null || text.trim().isEmpty())) {
                return Backend.fail(1, "不能发送空白消息");
            } else if (user.nickname == null || user.nickname.isEmpty()) {
                return Backend.fail(CODE_NEED_VERIFY, "请先完善资料");
            } else if (user.extra.get("redPackets") instanceof Map && !((Map<?, ?>) user.extra.get("redPackets")).isEmpty()) {
                Object id = ((Map<?, ?>) user.extra.get("redPackets")).keySet().iterator().next();
                return fail(CODE_RED_PACKET, "请先领取红包", map("redPackedId", id));
            }
            int price = Integer.parseInt(String.valueOf(to.extra.getOrDefault("messagePrice", "0")));
            if (user.coin < price) {
                return fail(CODE_NO_BALANCE, "余额不足", map("rechargeUrl", base(request) + "/dist/makeFriends/recharge.html"));
            }
            user.coin -= price;
            to.income += price;
            if (image) {
                String id = String.valueOf(nextId.getAndIncrement());
                images.put(id, filePart(request));
                deliver(user, to, "RC:ImgMsg", map("imageUri", base(request) + "/im/image?id=" + id));
            } else {
                deliver(user, to, "RC:TxtMsg", map("content", text));
            }
            Map<String, Object> extra = new LinkedHashMap<>();
            if (price > 0 && user.extra.put("paidMessage", true) == null) {
                Map<String, Object> firstPaid = map("showTip", true);
                firstPaid.put("tip", "本条消息花费" + price + "金币");
                extra.put("firstPaid", firstPaid);
            }
            return Backend.ok(extra);
        });
    }

    /** A gift costs its price times the number; the receiver gets it in the chat. */
    private MockResponse sendGift(RecordedRequest request, Map<String, String> params) throws Exception {
        return withUser(request, user -> {
            Store.User to = store.users.get(params.get("toUid"));
            Map<String, Object> gift = null;
            for (Map<String, Object> item : gifts) {
                if (item.get("id").equals(params.get("giftId"))) {
                    gift = item;
                }
            }
            int num = Integer.parseInt(params.getOrDefault("giftNum", "1"));
            if (to == null || gift == null || num <= 0) {
                return Backend.fail(1, "礼物不存在");
            }
            int cost = Integer.parseInt((String) gift.get("price")) * num;
            if (user.coin < cost) {
                return fail(CODE_NO_BALANCE, "余额不足", map("rechargeUrl", base(request) + "/dist/makeFriends/recharge.html"));
            }
            user.coin -= cost;
            to.income += cost;
            Map<String, Object> giftInfo = new LinkedHashMap<>(gift);
            giftInfo.put("imgPreview", base(request) + gift.get("imgPreview"));
            giftInfo.put("imageUrl", giftInfo.get("imgPreview"));
            giftInfo.put("count", String.valueOf(num));
            Map<String, Object> msgInfo = map("messageType", 11);
            msgInfo.put("toUid", to.uid);
            msgInfo.put("uid", user.uid);
            Map<String, Object> extra = map("gift", giftInfo);
            extra.put("msgInfo", msgInfo);
            Map<String, Object> content = map("content", "");
            content.put("extra", extra);
            content.put("type", 1);
            deliver(user, to, "GJ:TxtCustom", content);
            Map<String, Object> data = new LinkedHashMap<>(extra);
            data.put("totalMfCoin", String.valueOf(user.coin));
            return Backend.ok(data);
        });
    }

    private MockResponse chatInfo(RecordedRequest request, Map<String, String> params) throws Exception {
        return withUser(request, user -> {
            Store.User to = store.users.get(params.get("toUid"));
            if (to == null) {
                return Backend.fail(1, "用户不存在");
            }
            Map<String, Object> prices = map("messagePrice", String.valueOf(to.extra.getOrDefault("messagePrice", "0")));
            prices.put("voiceAuth", "1");
            prices.put("videoAuth", "1");
            prices.put("voicePrice", String.valueOf(CallRoutes.price(to, CallRoutes.VOICE)));
            prices.put("videoPrice", String.valueOf(CallRoutes.price(to, CallRoutes.VIDEO)));
            Map<String, Object> data = map("toUserInfo", prices);
            data.put("isAttentionTogether", false);
            data.put("isMfUser", false);
            data.put("rechargeUrl", base(request) + "/dist/makeFriends/recharge.html");
            data.put("systemId", to.extra.getOrDefault("systemId", 2));
            boolean callsOff = Boolean.TRUE.equals(to.extra.get("callsOff"));
            data.put("canCall", !callsOff);
            data.put("callTip", callsOff ? "对方已关闭通话" : "");
            return Backend.ok(data);
        });
    }

    /** Opens the rewards of the task ids (comma-separated). */
    private MockResponse openReward(Store.User user, String taskIds) {
        List<Object> list = new ArrayList<>();
        for (String taskId : String.valueOf(taskIds).split(",")) {
            Map<String, Object> reward = takeReward(user, taskId);
            if (reward != null) {
                user.coin += (Integer) reward.get("mount");
                Map<String, Object> item = map("rtype", 1);
                item.put("mount", reward.get("mount"));
                item.put("name", reward.get("name"));
                list.add(item);
            }
        }
        if (list.isEmpty()) {
            return Backend.fail(1, "奖励已领取");
        }
        Map<String, Object> data = map("type", 0);
        data.put("reward", list);
        data.put("mf_coin", String.valueOf(user.coin));
        data.put("mf_income", String.valueOf(user.income));
        return Backend.ok(data);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> rewards(Store.User user) {
        return (List<Map<String, Object>>) user.extra.computeIfAbsent("rewards", k -> new ArrayList<>());
    }

    private static Map<String, Object> takeReward(Store.User user, String taskId) {
        for (Map<String, Object> reward : rewards(user)) {
            if (reward.get("taskId").equals(taskId)) {
                rewards(user).remove(reward);
                return reward;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> queue(Store.User user) {
        return (List<Object>) user.extra.computeIfAbsent("imQueue", k -> new ArrayList<>());
    }

    /** The bytes of the request's file part. */
    private static byte[] filePart(RecordedRequest request) {
        String type = request.getHeader("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        String body = request.getBody().clone().readString(StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int start = part.indexOf("\r\n\r\n");
            if (part.contains("filename=\"") && start >= 0) {
                return part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return new byte[0];
    }

    private static MockResponse fail(int code, String msg, Object data) {
        Map<String, Object> body = map("code", code);
        body.put("msg", msg);
        body.put("data", data);
        return Backend.json(body);
    }

    private static String base(RecordedRequest request) {
        return request.getRequestUrl().scheme() + "://" + request.getRequestUrl().host() + ":" + request.getRequestUrl().port();
    }

    private static String json(Map<String, Object> message, String key, Object value) {
        message.put(key, value);
        return Backend.GSON.toJson(message);
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }
}
