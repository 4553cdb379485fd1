/*
 * Serves in-memory live rooms for a Backend. register builds an instance for a backend and keeps
 * it in a weak map that of reads; it also adds HTTP routes that read or change rooms, gift
 * packages, fans medals, reports, seen covers and recharge orders. Room objects hold each room's
 * state and are keyed by the anchor's uid, and most shared maps and lists are guarded by locking
 * this LiveRoutes instance. A socket at /live/socket becomes a room socket on a joinRoom event,
 * which enters its user into the room and broadcasts onLogin, or a flower socket on joinFlower.
 * When a user's last room socket closes or fails, that user leaves the room. Gifts take coins or
 * package items from the sender and add the cost to the anchor's income, the room's hot value and
 * the sender's contribution, and the rank lists are ordered by hot.
 */
package standin.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The backend stand-in's live rooms: the room list and each room's info, data, ranks, guards,
 * boxes and fans medals over HTTP, the anchor's guard and one-yuan fans pages, and the room's
 * message and flower sockets ("/live/socket"): members, chat, barrage, broadcasts, gifts (coins
 * go from the sender to the anchor), follows, admin actions and flowers, each broadcast to the
 * room's sockets. The methods of Room play the other users of a room.
 */
public final class LiveRoutes {
    public static final int BARRAGE_PRICE = 1;
    public static final int BROADCAST_PRICE = 10;
    private static final int CODE_NOT_LOGIN = -100;
    private static final int CODE_FAIL = 1;
    private static final Map<Backend, LiveRoutes> INSTANCES = new WeakHashMap<>();

    private final Backend backend;
    private final Store store;
    /** The gifts on offer: id, name, price, effect. */
    private final List<Map<String, Object>> gifts = new ArrayList<>();
    public final Map<String, Room> rooms = new LinkedHashMap<>();
    public final List<Map<String, String>> reports = new ArrayList<>();
    public final List<Map<String, Object>> orders = new ArrayList<>();
    /** Cover ids reported seen, per list (via), in the order reported. */
    public final Map<String, List<String>> coversSeen = new LinkedHashMap<>();
    private int nextGuest = 1;

    private LiveRoutes(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
        gift("1", "玫瑰", 1, null);
        gift("2", "啤酒", 10, null);
        gift("3", "跑车", 100, "car");
    }

    static void register(Backend backend) {
        LiveRoutes live = new LiveRoutes(backend);
        synchronized (INSTANCES) {
            INSTANCES.put(backend, live);
        }
        live.routes();
    }

    /** The live rooms of a backend. */
    public static LiveRoutes of(Backend backend) {
        synchronized (INSTANCES) {
            return INSTANCES.get(backend);
        }
    }

    private void gift(String id, String name, int price, String effect) {
        Map<String, Object> gift = new LinkedHashMap<>();
        gift.put("id", id);
        gift.put("pid", id);
        gift.put("name", name);
        gift.put("price", String.valueOf(price));
        gift.put("imgPreview", Backend.base() + "/static/gift_" + id + ".png");
        gift.put("effect", effect);
        gifts.add(gift);
    }

    private Map<String, Object> giftOf(String id) {
        for (Map<String, Object> gift : gifts) {
            if (gift.get("id").equals(id)) {
                return gift;
            }
        }
        return null;
    }

    /** A live room and its state. */
    public final class Room {
        public final String rid;
        public final Store.User anchor;
        public String title;
        public boolean playing = true;
        public final Set<String> admins = new LinkedHashSet<>();
        public final Set<String> banned = new LinkedHashSet<>();
        /** The users in the room (uid to user), by their sockets and by plays of the tests. */
        public final Map<String, Store.User> members = new LinkedHashMap<>();
        public final Map<String, Long> contributions = new LinkedHashMap<>();
        public final List<Map<String, Object>> guards = new ArrayList<>();
        public final List<Map<String, Object>> activities = new ArrayList<>();
        public final List<Map<String, Object>> boxes = new ArrayList<>();
        public final List<Map<String, Object>> games = new ArrayList<>();
        public Map<String, Object> holdScreen;
        public Map<String, Object> welfareBox;
        public Map<String, Object> pk = new LinkedHashMap<>();
        public String medalName;
        /** Seconds after entering when a newcomer gets the one-yuan fans offer; 0: none. */
        public int oneYuanFansDelay;
        public long hot;
        final List<WebSocket> roomSockets = new ArrayList<>();
        final List<WebSocket> flowerSockets = new ArrayList<>();
        final Map<WebSocket, Store.User> socketUsers = new LinkedHashMap<>();
        final Set<String> flowered = new LinkedHashSet<>();
        /** How many times each user's room socket joined. */
        public final Map<String, Integer> joins = new LinkedHashMap<>();
        private String lastGiftKey;
        private int combo;

        Room(Store.User anchor, String title) {
            this.rid = anchor.uid;
            this.anchor = anchor;
            this.title = title;
            pk.put("isPk", false);
            pk.put("pkType", 0);
        }

        /** Sends {"event":event, ...fields} to every room socket. */
        public void broadcast(String event, Map<String, ?> fields) {
            List<WebSocket> open;
            synchronized (LiveRoutes.this) {
                open = new ArrayList<>(roomSockets);
            }
            String frame = frame(event, fields);
            for (WebSocket socket : open) {
                socket.send(frame);
            }
        }

        private void toFlowers(String event, Map<String, ?> fields, WebSocket except) {
            List<WebSocket> open;
            synchronized (LiveRoutes.this) {
                open = new ArrayList<>(flowerSockets);
            }
            for (WebSocket socket : open) {
                if (socket != except) {
                    socket.send(frame(event, fields));
                }
            }
        }

        /** The number of people in the room. */
        public synchronized int online() {
            return members.size();
        }

        /** A user enters the room (his entry, with his mount (User.extra "liveMount"), goes to the room). */
        @SuppressWarnings("unchecked")
        public void enter(Store.User user) {
            boolean first;
            synchronized (LiveRoutes.this) {
                first = members.put(user.uid, user) == null;
            }
            if (first) {
                Map<String, Object> login = userFields(user);
                login.put("uId", user.uid);
                login.put("nickName", user.nickname);
                login.put("type", isGuest(user) ? "-1" : "1");
                login.put("onlineNumber", online());
                login.put("isGuard", isGuard(user.uid));
                login.put("guardTimeType", "1");
                Object mount = user.extra.get("liveMount");
                if (mount != null) {
                    login.putAll((Map<String, ?>) mount);
                }
                broadcast("onLogin", login);
            }
        }

        /** A user leaves the room. */
        public void leave(Store.User user) {
            if (members.remove(user.uid) == null) {
                return;
            }
            Map<String, Object> logout = userFields(user);
            logout.put("onlineCount", online());
            broadcast("onLogout", logout);
        }

        /** A user says text to the room (toUid "0") or to one user. */
        public void say(Store.User user, String text, String toUid) {
            if (banned.contains(user.uid)) {
                return;
            }
            Map<String, Object> msg = new LinkedHashMap<>();
            msg.put("fromUid", user.uid);
            msg.put("fromNickname", user.nickname);
            msg.put("fromLevel", user.level);
            msg.put("type", "1");
            msg.put("msg", text);
            msg.put("toUid", toUid == null ? "0" : toUid);
            Store.User to = store.users.get(toUid);
            msg.put("toNickname", to == null ? null : to.nickname);
            msg.put("msgId", user.uid + "_" + System.currentTimeMillis());
            broadcast("onChatMsg", msg);
        }

        /** A user sends num of the gift (from his package with pkgItemsetId); null when he can, else the error. */
        public String sendGift(Store.User user, String giftId, int num, String pkgItemsetId) {
            Map<String, Object> gift = giftOf(giftId);
            if (gift == null || num <= 0) {
                return "礼物不存在";
            }
            long cost = Long.parseLong((String) gift.get("price")) * num;
            synchronized (LiveRoutes.this) {
                if (pkgItemsetId != null) {
                    Map<String, Object> item = packageItem(user, pkgItemsetId);
                    if (item == null || (int) item.get("num") < num) {
                        return "背包礼物不足";
                    }
                    item.put("num", (int) item.get("num") - num);
                    if ((int) item.get("num") == 0) {
                        packageOf(user).remove(item);
                    }
                } else {
                    if (user.coin < cost) {
                        return "余额不足";
                    }
                    user.coin -= cost;
                }
                anchor.income += cost;
                hot += cost;
                contributions.merge(user.uid, cost, Long::sum);
                String key = user.uid + ":" + giftId;
                combo = key.equals(lastGiftKey) ? combo + 1 : 1;
                lastGiftKey = key;
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("fromUid", user.uid);
            bean.put("fromNickName", user.nickname);
            bean.put("fromHeadPic", user.headPic);
            bean.put("toUid", anchor.uid);
            bean.put("pId", giftId);
            bean.put("pName", gift.get("name"));
            bean.put("giftPic", gift.get("imgPreview"));
            bean.put("num", num);
            bean.put("cost", String.valueOf(cost));
            bean.put("leftCoin", String.valueOf(user.coin));
            bean.put("msgId", user.uid + "_" + System.currentTimeMillis());
            bean.put("pkgItemsetId", pkgItemsetId);
            bean.put("combo", true);
            bean.put("comboNum", combo);
            bean.put("comboGiftNum", String.valueOf(combo * num));
            bean.put("animationTimes", gift.get("effect") == null ? 0 : 1);
            bean.put("androidSvgaEffect", gift.get("effect"));
            Map<String, Object> bonus = new LinkedHashMap<>();
            bonus.put("bonus_times", new String[0]);
            bean.put("giftBonus", bonus);
            broadcast("onSendGift", bean);
            Map<String, Object> rank = new LinkedHashMap<>();
            rank.put("rank", String.valueOf(hotRank(this)));
            broadcast("onRankUpdate", rank);
            return null;
        }

        /** The anchor's guard bought by the user (type "1" month, "2" year). */
        public void addGuard(Store.User user, String type, long cost) {
            Map<String, Object> guard = new LinkedHashMap<>();
            guard.put("uid", user.uid);
            guard.put("nickname", user.nickname);
            guard.put("headPic", user.headPic);
            guard.put("type", type);
            guard.put("timeType", type);
            guard.put("cost", String.valueOf(cost));
            guard.put("mid", anchor.beautyId);
            synchronized (LiveRoutes.this) {
                guards.add(guard);
            }
        }

        /** Closes every socket the user has in the room, as a broken connection does. */
        public void dropSockets(Store.User user, int code) {
            List<WebSocket> drop = new ArrayList<>();
            synchronized (LiveRoutes.this) {
                for (Map.Entry<WebSocket, Store.User> e : socketUsers.entrySet()) {
                    if (e.getValue().uid.equals(user.uid)) {
                        drop.add(e.getKey());
                    }
                }
            }
            for (WebSocket socket : drop) {
                socket.close(code, "closed");
            }
        }

        /** How many room sockets the user has open. */
        public synchronized int socketsOf(Store.User user) {
            synchronized (LiveRoutes.this) {
                int n = 0;
                for (Map.Entry<WebSocket, Store.User> e : socketUsers.entrySet()) {
                    if (e.getValue().uid.equals(user.uid) && roomSockets.contains(e.getKey())) {
                        n++;
                    }
                }
                return n;
            }
        }
    }

    /** The anchor starts a room. */
    public synchronized Room openRoom(Store.User anchor, String title) {
        Room room = new Room(anchor, title);
        rooms.put(room.rid, room);
        return room;
    }

    public synchronized Room room(String rid) {
        return rid == null ? null : rooms.get(rid);
    }

    private int hotRank(Room room) {
        List<Room> ranked = new ArrayList<>(rooms.values());
        ranked.sort((a, b) -> Long.compare(b.hot, a.hot));
        return room.hot == 0 ? -1 : ranked.indexOf(room) + 1;
    }

    private boolean isGuard(String uid) {
        for (Room room : rooms.values()) {
            for (Map<String, Object> guard : room.guards) {
                if (guard.get("uid").equals(uid)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isGuest(Store.User user) {
        return user.uid.startsWith("guest");
    }

    private static Map<String, Object> userFields(Store.User user) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("uid", user.uid);
        fields.put("nickname", user.nickname);
        fields.put("headPic", user.headPic);
        fields.put("level", user.level);
        return fields;
    }

    private static String frame(String event, Map<String, ?> fields) {
        JsonObject frame = fields == null ? new JsonObject() : Backend.GSON.toJsonTree(fields).getAsJsonObject();
        frame.addProperty("event", event);
        return frame.toString();
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> packageOf(Store.User user) {
        return (List<Map<String, Object>>) user.extra.computeIfAbsent("livePackage", k -> new ArrayList<>());
    }

    private Map<String, Object> packageItem(Store.User user, String pkgItemsetId) {
        for (Map<String, Object> item : packageOf(user)) {
            if (item.get("pkgItemsetId").equals(pkgItemsetId)) {
                return item;
            }
        }
        return null;
    }

    /** Puts num of the gift into the user's package. */
    public synchronized void addToPackage(Store.User user, String giftId, int num) {
        Map<String, Object> item = packageItem(user, "pkg" + giftId);
        if (item == null) {
            item = new LinkedHashMap<>(giftOf(giftId));
            item.put("pkgItemsetId", "pkg" + giftId);
            item.put("num", 0);
            packageOf(user).add(item);
        }
        item.put("num", (int) item.get("num") + num);
    }

    /** The user's broadcast cards. */
    public int cards(Store.User user) {
        Object n = user.extra.get("broadcastCards");
        return n == null ? 0 : (int) n;
    }

    public void setCards(Store.User user, int n) {
        user.extra.put("broadcastCards", n);
    }

    /** The user's fans medals: anchor uid to {mid, anchorName, medalName, medalPic, level, adorn}. */
    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> medals(Store.User user) {
        return (Map<String, Map<String, Object>>) user.extra.computeIfAbsent("fansMedals", k -> new LinkedHashMap<>());
    }

    /** The user becomes a fan of the room's anchor and gets the room's medal. */
    public synchronized void giveMedal(Store.User user, Room room) {
        Map<String, Object> medal = new LinkedHashMap<>();
        medal.put("mid", room.anchor.uid);
        medal.put("anchorName", room.anchor.nickname);
        medal.put("medalName", room.medalName);
        medal.put("medalPic", "/medal/" + room.anchor.uid + ".png");
        medal.put("level", 1);
        medal.put("adorn", false);
        medals(user).put(room.anchor.uid, medal);
    }

    private Map<String, Object> medalList(Store.User user, String mid) {
        Map<String, Object> data = new LinkedHashMap<>();
        List<Object> list = new ArrayList<>(medals(user).values());
        data.put("list", list);
        String current = null;
        for (Object o : list) {
            @SuppressWarnings("unchecked")
            Map<String, Object> medal = (Map<String, Object>) o;
            if (Boolean.TRUE.equals(medal.get("adorn"))) {
                current = (String) medal.get("medalPic");
            }
        }
        data.put("currentMedal", current);
        data.put("unUseMedal", "/medal/none.png");
        Room room = room(mid);
        data.put("modHasMedal", room != null && room.medalName != null);
        data.put("leftMedal", 10 - list.size());
        return data;
    }

    private Store.User viewer(RecordedRequest request) {
        return store.userOf(request);
    }

    private void routes() {
        backend.route("/room/getRooms", (request, params) -> {
            List<Object> list = new ArrayList<>();
            synchronized (this) {
                for (Room room : rooms.values()) {
                    if (!room.playing) {
                        continue;
                    }
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("rid", room.rid);
                    item.put("title", room.title);
                    item.put("moderatorId", room.anchor.uid);
                    item.put("nickname", room.anchor.nickname);
                    item.put("headPic", room.anchor.headPic);
                    item.put("onlineNum", room.members.size());
                    item.put("isPlaying", true);
                    list.add(item);
                }
            }
            return Backend.ok(list);
        });
        backend.route("/room/getInfo", (request, params) -> {
            Room room = room(params.get("rid"));
            if (room == null) {
                return Backend.fail(CODE_FAIL, "直播间不存在");
            }
            Store.User viewer = viewer(request);
            // the address the app reached this server at (its Host header)
            String[] address = request.getHeader("Host").split(":");
            String host = address[0];
            String port = address.length > 1 ? address[1] : "80";
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", room.rid);
            Map<String, Object> moderator = new LinkedHashMap<>();
            moderator.put("id", room.anchor.uid);
            moderator.put("beautyId", room.anchor.beautyId);
            moderator.put("trueName", room.anchor.nickname);
            moderator.put("headPic", room.anchor.headPic);
            moderator.put("headPicFrame", "");
            moderator.put("earnCoin", room.anchor.income);
            moderator.put("verified", "1");
            info.put("moderator", moderator);
            info.put("adminUids", new ArrayList<>(room.admins));
            info.put("onlineNum", 0);
            info.put("onlineNumber", "");
            info.put("seats", new ArrayList<>());
            info.put("isPlaying", room.playing);
            info.put("hasFans", viewer != null && medals(viewer).containsKey(room.anchor.uid));
            info.put("isGuard", viewer != null && isGuard(viewer.uid));
            info.put("isHot", room.hot > 0);
            info.put("userType", viewer != null && room.admins.contains(viewer.uid) ? 3 : 1);
            info.put("videoUploadNum", 0);
            info.put("targetDomain", host);
            info.put("backupDomain", host);
            info.put("msgPort", port);
            info.put("flowerIp", host);
            info.put("flowerPort", port);
            return Backend.ok(info);
        });
        backend.route("/roomV5/getConfig", (request, params) -> {
            Room room = room(params.get("rid"));
            if (room == null) {
                return Backend.fail(CODE_FAIL, "直播间不存在");
            }
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("shareTitle", room.title);
            config.put("shareContent", room.anchor.nickname + "正在直播");
            config.put("shareUrl", Backend.base() + "/static/live/share.html?rid=" + room.rid);
            config.put("messages", gifts);
            Map<String, Object> win = new LinkedHashMap<>();
            win.put("publicityCard", true);
            win.put("floatScreen", true);
            config.put("regimentPkWin", win);
            return Backend.ok(config);
        });
        backend.route("/roomV5/getGifts", (request, params) -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("gifts", gifts);
            List<Object> numbers = new ArrayList<>();
            for (String n : new String[]{"10", "66", "188"}) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("targetPid", "0");
                item.put("num", n);
                numbers.add(item);
            }
            data.put("giftSendItem", numbers);
            return Backend.ok(data);
        });
        backend.route("/userPackage/getPackageInfo", (request, params) -> {
            Store.User user = viewer(request);
            if (user == null) {
                return Backend.fail(CODE_NOT_LOGIN, "请先登录");
            }
            synchronized (this) {
                return Backend.ok(new ArrayList<>(packageOf(user)));
            }
        });
        backend.route("/roomV5/getActivities", (request, params) -> {
            Room room = room(params.get("rid"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("activityLists", room == null ? Collections.emptyList() : room.activities);
            data.put("screen", room == null ? null : room.holdScreen);
            return Backend.ok(data);
        });
        backend.route("/roomV5/getExtraInfo", (request, params) -> {
            Room room = room(params.get("rid"));
            if (room == null) {
                return Backend.fail(CODE_FAIL, "直播间不存在");
            }
            Store.User user = viewer(request);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("hasBarrage", false);
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("price", BROADCAST_PRICE);
            card.put("cardNum", user == null ? 0 : cards(user));
            data.put("broadcastCard", card);
            data.put("welfareBox", room.welfareBox);
            data.put("games", room.games);
            data.put("boxes", room.boxes);
            data.put("pkConfig", room.pk);
            data.put("oneYuanFans", room.oneYuanFansDelay > 0);
            data.put("oneYuanFansDelay", room.oneYuanFansDelay);
            return Backend.ok(data);
        });
        backend.route("/pk/pkStatus", (request, params) -> {
            Room room = room(params.get("rid"));
            return room == null ? Backend.fail(CODE_FAIL, "直播间不存在") : Backend.ok(room.pk);
        });
        backend.route("/room/getHotRankInfo", (request, params) -> {
            Room room = room(params.get("mid"));
            if (room == null) {
                return Backend.fail(CODE_FAIL, "主播不存在");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("rank", String.valueOf(hotRank(room)));
            data.put("hot", String.valueOf(room.hot));
            return Backend.ok(data);
        });
        backend.route("/guard/getModeratorGuards", (request, params) -> {
            Room room = room(params.get("mid"));
            return Backend.ok(room == null ? Collections.emptyList() : new ArrayList<>(room.guards));
        });
        backend.route("/room/getUserInfo", (request, params) -> {
            Room room = room(params.get("mid"));
            Store.User viewer = viewer(request);
            if (room == null) {
                return Backend.fail(CODE_FAIL, "直播间不存在");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("isBanned", room.banned.contains(params.get("uid")));
            data.put("canManage", viewer != null && (viewer == room.anchor || room.admins.contains(viewer.uid)));
            return Backend.ok(data);
        });
        backend.route("/room/getRoomRankList", (request, params) -> {
            Room room = room(params.get("rid"));
            if (room == null) {
                return Backend.fail(CODE_FAIL, "直播间不存在");
            }
            boolean fans = "2".equals(params.get("type"));
            List<Map.Entry<String, Long>> ranked;
            synchronized (this) {
                ranked = new ArrayList<>(room.contributions.entrySet());
            }
            ranked.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
            List<Object> rows = new ArrayList<>();
            for (Map.Entry<String, Long> e : ranked) {
                Store.User user = store.users.get(e.getKey());
                if (fans && !medals(user).containsKey(room.anchor.uid)) {
                    continue;
                }
                Map<String, Object> row = userFields(user);
                row.put("cost", String.valueOf(e.getValue()));
                row.put("fansMedal", fans ? medals(user).get(room.anchor.uid).get("medalPic") : null);
                rows.add(row);
            }
            return Backend.ok(rows);
        });
        backend.route("/user/rankList", (request, params) -> {
            List<Room> ranked;
            synchronized (this) {
                ranked = new ArrayList<>(rooms.values());
            }
            ranked.sort((a, b) -> Long.compare(b.hot, a.hot));
            List<Object> rows = new ArrayList<>();
            for (Room room : ranked) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("userId", room.anchor.uid);
                row.put("nickname", room.anchor.nickname);
                row.put("headPic", room.anchor.headPic);
                row.put("hot_count", String.valueOf(room.hot));
                row.put("winCount", "0");
                row.put("level", room.anchor.level);
                row.put("moderatorLevel", room.anchor.level);
                rows.add(row);
            }
            return Backend.ok(rows);
        });
        backend.route("/fans/list", (request, params) -> {
            Store.User user = viewer(request);
            if (user == null) {
                return Backend.fail(CODE_NOT_LOGIN, "请先登录");
            }
            if (params.get("page") != null && !"0".equals(params.get("page"))) {
                Map<String, Object> empty = medalList(user, params.get("mid"));
                empty.put("list", Collections.emptyList());
                return Backend.ok(empty);
            }
            synchronized (this) {
                return Backend.ok(medalList(user, params.get("mid")));
            }
        });
        backend.route("/fans/setMedal", (request, params) -> {
            Store.User user = viewer(request);
            if (user == null) {
                return Backend.fail(CODE_NOT_LOGIN, "请先登录");
            }
            synchronized (this) {
                Map<String, Object> medal = medals(user).get(params.get("mid"));
                if (medal == null) {
                    return Backend.fail(CODE_FAIL, "你还没有这个勋章");
                }
                boolean adorn = "1".equals(params.get("type"));
                for (Map<String, Object> m : medals(user).values()) {
                    m.put("adorn", adorn && m == medal);
                }
                return Backend.ok(medalList(user, null));
            }
        });
        backend.route("/room/openBox", (request, params) -> {
            Store.User user = viewer(request);
            Room room = room(params.get("rid"));
            if (user == null || room == null) {
                return Backend.fail(CODE_NOT_LOGIN, "请先登录");
            }
            synchronized (this) {
                for (Map<String, Object> box : room.boxes) {
                    if (box.get("id").equals(params.get("id"))) {
                        if (((Number) box.get("openTime")).longValue() > System.currentTimeMillis() / 1000) {
                            return Backend.fail(CODE_FAIL, "宝箱还没到开启时间");
                        }
                        room.boxes.remove(box);
                        addToPackage(user, (String) box.get("giftId"), 1);
                        return Backend.ok(box);
                    }
                }
            }
            return Backend.fail(CODE_FAIL, "宝箱已被领取");
        });
        backend.route("/App/userReport", (request, params) -> {
            Store.User user = viewer(request);
            if (user == null) {
                return Backend.fail(CODE_NOT_LOGIN, "请先登录");
            }
            Map<String, String> report = new LinkedHashMap<>(params);
            report.put("reporter", user.uid);
            synchronized (this) {
                reports.add(report);
            }
            return Backend.ok(report);
        });
        backend.route("/report/view", (request, params) -> {
            String ids = params.get("ids");
            if (ids == null || ids.isEmpty()) {
                return Backend.fail(CODE_FAIL, "ids为空");
            }
            List<String> seen;
            synchronized (this) {
                seen = coversSeen.computeIfAbsent(String.valueOf(params.get("via")), k -> new ArrayList<>());
                Collections.addAll(seen, ids.split(","));
            }
            return Backend.ok(seen.size());
        });
        backend.route("/recharge/alipayApp", (request, params) -> {
            Store.User user = viewer(request);
            if (user == null) {
                return Backend.fail(CODE_NOT_LOGIN, "请先登录");
            }
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("orderId", "order" + (orders.size() + 1));
            order.put("uid", user.uid);
            order.put("money", params.get("id"));
            order.put("paid", false);
            synchronized (this) {
                orders.add(order);
            }
            return Backend.ok(order);
        });
        backend.route("/live/socket", this::socket);
        backend.route("/dist/live/guard.html", (request, params) -> page(room(params.get("moderatorId")), true));
        backend.route("/dist/live/oneYuanFans.html", (request, params) -> page(room(params.get("anchorId")), false));
    }

    /** The guard page (with the guards) or the one-yuan fans page of the anchor whose id the page's query key holds. */
    private synchronized MockResponse page(Room room, boolean guards) {
        if (room == null) {
            return new MockResponse().setResponseCode(404).setBody("主播不存在");
        }
        StringBuilder body = new StringBuilder("<html><body><h1>").append(room.anchor.nickname)
                .append(guards ? "的守护" : "的粉丝团：1元加入").append("</h1>");
        for (Map<String, Object> guard : guards ? room.guards : new ArrayList<Map<String, Object>>()) {
            body.append("<p>").append(guard.get("nickname")).append("</p>");
        }
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(body + "</body></html>");
    }

    private MockResponse socket(RecordedRequest request, Map<String, String> params) {
        Store.User logged = store.userOf(request);
        Store.User user;
        if (logged != null) {
            user = logged;
        } else {
            user = new Store.User();
            synchronized (this) {
                user.uid = "guest" + nextGuest++;
            }
            user.nickname = "游客";
        }
        Room room = room(params.get("rid"));
        if (room == null) {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                try {
                    JsonObject message = JsonParser.parseString(text).getAsJsonObject();
                    JsonObject data = message.has("data") && message.get("data").isJsonObject()
                            ? message.getAsJsonObject("data") : new JsonObject();
                    handle(room, user, socket, message.get("event").getAsString(), data);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                socket.close(code, null);
                closed(room, user, socket);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                closed(room, user, socket);
            }
        });
    }

    private void closed(Room room, Store.User user, WebSocket socket) {
        boolean last;
        synchronized (this) {
            boolean wasRoomSocket = room.roomSockets.remove(socket);
            room.flowerSockets.remove(socket);
            room.socketUsers.remove(socket);
            last = wasRoomSocket;
            for (WebSocket other : room.roomSockets) {
                last &= room.socketUsers.get(other) != user;
            }
        }
        if (last) {
            room.leave(user);
        }
    }

    private static String text(JsonObject data, String name) {
        return data.has(name) && !data.get(name).isJsonNull() ? data.get(name).getAsString() : null;
    }

    private void error(WebSocket socket, String cmd, String code, String msg) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("cmd", cmd);
        error.put("code", code);
        error.put("msg", msg);
        socket.send(frame("onError", error));
    }

    private boolean canManage(Room room, Store.User user) {
        return user == room.anchor || room.admins.contains(user.uid);
    }

    private void handle(Room room, Store.User user, WebSocket socket, String event, JsonObject data) {
        switch (event) {
            case "joinRoom": {
                synchronized (this) {
                    room.roomSockets.add(socket);
                    room.socketUsers.put(socket, user);
                    room.joins.merge(user.uid, 1, Integer::sum);
                }
                Map<String, Object> init = userFields(user);
                init.put("onlineNumber", String.valueOf(room.online()));
                socket.send(frame("initRoom", init));
                room.enter(user);
                if (hotRank(room) > 0) {
                    Map<String, Object> rank = new LinkedHashMap<>();
                    rank.put("rank", String.valueOf(hotRank(room)));
                    socket.send(frame("onRankUpdate", rank));
                }
                break;
            }
            case "joinFlower": {
                synchronized (this) {
                    room.flowerSockets.add(socket);
                    room.socketUsers.put(socket, user);
                }
                Map<String, Object> status = new LinkedHashMap<>();
                status.put("code", "100");
                status.put("msg", "连接成功");
                socket.send(frame("onConnectStatus", status));
                break;
            }
            case "sendMsg":
                if (room.banned.contains(user.uid)) {
                    error(socket, "onSendMsg", "102", "你已被禁言");
                } else {
                    room.say(user, text(data, "msg"), text(data, "toUid"));
                }
                break;
            case "sendBarrage":
            case "sendCustomBarrage": {
                boolean paid = "sendBarrage".equals(event);
                synchronized (this) {
                    if (paid && user.coin < BARRAGE_PRICE) {
                        error(socket, "onSendBarrage", "101", "余额不足");
                        return;
                    }
                    if (paid) {
                        user.coin -= BARRAGE_PRICE;
                    }
                }
                Map<String, Object> barrage = userFields(user);
                barrage.put("btype", paid ? 1 : 12);
                barrage.put("msg", text(data, "msg"));
                barrage.put("cost", String.valueOf(paid ? BARRAGE_PRICE : 0));
                barrage.put("rid", room.rid);
                room.broadcast("onBarrage", barrage);
                break;
            }
            case "sendBroadcast": {
                int cardsLeft = -1;
                synchronized (this) {
                    if (cards(user) > 0) {
                        cardsLeft = cards(user) - 1;
                        setCards(user, cardsLeft);
                    } else if (user.coin < BROADCAST_PRICE) {
                        error(socket, "onBroadCast", "101", "余额不足");
                        return;
                    } else {
                        user.coin -= BROADCAST_PRICE;
                    }
                }
                if (cardsLeft >= 0) {
                    Map<String, Object> card = new LinkedHashMap<>();
                    card.put("cardNum", cardsLeft);
                    socket.send(frame("onBroadcastCard", card));
                }
                Map<String, Object> broadcast = userFields(user);
                broadcast.put("btype", 8);
                broadcast.put("msg", text(data, "msg"));
                broadcast.put("rid", room.rid);
                List<Room> all;
                synchronized (this) {
                    all = new ArrayList<>(rooms.values());
                }
                for (Room r : all) {
                    r.broadcast("onBarrage", broadcast);
                }
                break;
            }
            case "sendGift": {
                String pid = text(data, "pid");
                int num = data.has("num") ? data.get("num").getAsInt() : 1;
                String error = room.sendGift(user, pid, num, text(data, "pkgItemsetId"));
                if (error != null) {
                    error(socket, "onSendGift", "余额不足".equals(error) ? "101" : "1", error);
                }
                break;
            }
            case "follow": {
                // the follow itself went over HTTP; the room hears of it
                if (isGuest(user)) {
                    return;
                }
                Map<String, Object> follow = userFields(user);
                follow.put("type", "1");
                room.broadcast("onFollow", follow);
                break;
            }
            case "kick":
            case "ban":
            case "unban": {
                Store.User target = store.users.get(text(data, "uid"));
                if (target == null || !canManage(room, user)) {
                    error(socket, event, "1", "没有权限");
                    return;
                }
                Map<String, Object> fields = userFields(target);
                fields.put("operatorUid", user.uid);
                fields.put("operatorName", user.nickname);
                if ("kick".equals(event)) {
                    fields.put("tiUid", user.uid);
                    fields.put("tiNickname", user.nickname);
                    room.broadcast("onTi", fields);
                    kickOut(room, target);
                } else if ("ban".equals(event)) {
                    synchronized (this) {
                        room.banned.add(target.uid);
                    }
                    fields.put("reason", "");
                    room.broadcast("onBan", fields);
                } else {
                    synchronized (this) {
                        room.banned.remove(target.uid);
                    }
                    room.broadcast("onUnBan", fields);
                }
                break;
            }
            case "sendFlower": {
                socket.send(frame("onSendFlower", null));
                List<WebSocket> others = new ArrayList<>();
                boolean first;
                synchronized (this) {
                    for (WebSocket s : room.roomSockets) {
                        if (room.socketUsers.get(s) != user) {
                            others.add(s);
                        }
                    }
                    first = !isGuest(user) && room.flowered.add(user.uid);
                }
                for (WebSocket s : others) {
                    s.send(frame("onFlower", userFields(user)));
                }
                if (first) {
                    Map<String, Object> flower = userFields(user);
                    flower.put("type", "1");
                    room.toFlowers("onFirstFlower", flower, null);
                }
                break;
            }
            default:
                break;
        }
    }

    private void kickOut(Room room, Store.User target) {
        List<WebSocket> sockets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<WebSocket, Store.User> e : room.socketUsers.entrySet()) {
                if (e.getValue() == target && room.roomSockets.contains(e.getKey())) {
                    sockets.add(e.getKey());
                }
            }
        }
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("code", "101");
        status.put("msg", "你已被踢出房间");
        for (WebSocket socket : sockets) {
            socket.send(frame("onConnectStatus", status));
            socket.close(1000, "kicked");
        }
    }
}
