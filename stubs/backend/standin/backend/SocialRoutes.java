package standin.backend;

import java.time.Year;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.MockResponse;

/**
 * The backend stand-in's social paths: the friends list, banners, say-hi (a gift that costs coins,
 * delivered into the greeted user's chat, with a red envelope on the first), follows, followers and following, other users' profiles,
 * received gifts, the familiar (intimacy) rank and the base-info columns. Per user in User.extra:
 * "following"/"fans" (uids), "greeted" (uids), "redPackets" (id to coins), "intimacy" (sender uid to
 * value), "gifts" (name to count), "baseInfo" (column id to option id), "autoGreet" (the auto-greet
 * choice, 1 on, 0 off); set by tests: "city",
 * "verified", "anchor", "systemId", "audioUrl", "audioLength", "gallery", "character", "interest",
 * "partner", "momentImages".
 */
public final class SocialRoutes {
    static final int PAGE_SIZE = 10;
    static final int GREET_PRICE = 10;
    static final int FIRST_GREET_RED_PACKET = 20;
    static final int CODE_NO_BALANCE = 50203;
    static final int CODE_NO_AVATAR = 50205;
    static final String RECHARGE_PAGE = "/dist/makeFriends/recharge.html";
    static final String GREET_GIFT = "小心心";
    static final String GREET_GIFT_IMAGE = Backend.base() + "/static/gift/heart.png";
    static final String[][] BASE_INFO = {{"1", "身高", "160cm以下", "160-170cm", "170-180cm", "180cm以上"},
            {"2", "职业", "学生", "白领", "自由职业"}, {"3", "月收入", "5千以下", "5千-1万", "1万以上"}};
    private static final Map<Backend, SocialRoutes> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    /** The banners of the friends tab: maps with "picUrl" and "url". */
    public final List<Map<String, Object>> banners = Collections.synchronizedList(new ArrayList<>());
    private final Backend backend;
    private final Store store;
    private int nextPacket = 1;

    private SocialRoutes(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
    }

    public static SocialRoutes of(Backend backend) {
        return ALL.get(backend);
    }

    static void register(Backend b) {
        SocialRoutes s = new SocialRoutes(b);
        ALL.put(b, s);
        b.route("/mf/business/list", s.auth(s::friendList));
        b.route("/mf/business/config", s.auth((me, p) -> Backend.ok(new ArrayList<>(s.banners))));
        b.route("/mf/business/greetRecommend", s.auth(s::recommend));
        b.route("/mf/business/greet", s.auth(s::greet));
        b.route("/mf/business/receiveRedPacket", s.auth(s::openRedPacket));
        b.route("/mf/business/autoGreetAuth", s.auth((me, p) -> {
            me.extra.put("autoGreet", num(p.get("open")) == 1 ? 1 : 0);
            return Backend.ok(new LinkedHashMap<>());
        }));
        b.route("/user/attention", s.auth((me, p) -> s.follow(me, p.get("uid"), true)));
        b.route("/user/removeAttention", s.auth((me, p) -> s.follow(me, p.get("uid"), false)));
        b.route("/user/getUserFans", s.auth(s::fans));
        b.route("/user/getUserAttentions", s.auth(s::attentions));
        b.route("/mf/user/otherGetInfo", s.auth(s::otherInfo));
        b.route("/mf/user/getReceivedGifts", s.auth(s::receivedGifts));
        b.route("/mf/user/showIntimacy", s.auth(s::showIntimacy));
        b.route("/mf/user/intimacyList", s.auth(s::intimacyList));
        b.route("/mf/user/getInfoColumn", s.auth(s::infoColumns));
        b.route("/mf/user/saveBaseInfo", s.auth(s::saveBaseInfo));
        for (String page : new String[]{RECHARGE_PAGE, "/dist/makeFriends/rechargeChat.html"}) {
            b.route(page, s.auth(s::rechargePage));
        }
    }

    interface Route {
        MockResponse handle(Store.User me, Map<String, String> params) throws Exception;
    }

    private Backend.Handler auth(Route route) {
        return (request, params) -> {
            Store.User me = store.userOf(request);
            if (me == null) {
                return Backend.fail(AccountRoutes.CODE_NOT_LOGIN, "请先登录");
            }
            synchronized (store) {
                return route.handle(me, params);
            }
        };
    }

    /**
     * fansNum and attentionNum of the user, the me tab's invite and task rows and the auto-greet
     * choice (-1 until the user makes one), for the user's own info.
     */
    static Map<String, Object> counts(Store.User user) {
        Map<String, Object> counts = new LinkedHashMap<>();
        counts.put("fansNum", set(user, "fans").size());
        counts.put("attentionNum", set(user, "following").size());
        counts.put("inviteMsg", user.extra.get("inviteMsg"));
        counts.put("showTask", flag(user, "showTask"));
        counts.put("autoGreet", user.extra.getOrDefault("autoGreet", -1));
        return counts;
    }

    private MockResponse friendList(Store.User me, Map<String, String> p) {
        int tab = num(p.get("tab"));
        Predicate<Store.User> shown = u -> u != me && (num(p.get("sort")) != 1 || flag(u, "verified"))
                && (tab != 3 || (me.extra.get("city") != null && me.extra.get("city").equals(u.extra.get("city"))));
        List<Store.User> users = store.users.values().stream().filter(shown).collect(Collectors.toList());
        if (tab == 2) {
            Collections.reverse(users);
        }
        List<Map<String, Object>> page = new ArrayList<>();
        for (Store.User u : page(users, num(p.get("page")))) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("uid", u.uid);
            row.put("nickname", u.nickname);
            row.put("signature", u.signature);
            row.put("isTPAuth", flag(u, "verified"));
            row.put("sex", u.sex);
            row.put("headPic", u.headPic);
            row.put("age", age(u));
            row.put("status", backend.isOnline(u.uid) ? 1 : 0);
            row.put("baseInfoLabel", baseInfoLabel(u));
            row.put("isManualGreet", set(me, "greeted").contains(u.uid) ? "1" : "0");
            row.put("city", u.extra.get("city"));
            row.put("distance", "");
            row.put("audioUrl", u.extra.getOrDefault("audioUrl", ""));
            row.put("audioLength", u.extra.getOrDefault("audioLength", 0));
            page.add(row);
        }
        return Backend.ok(page);
    }

    private MockResponse recommend(Store.User me, Map<String, String> p) {
        List<Map<String, Object>> users = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            if (u != me && !set(me, "greeted").contains(u.uid) && users.size() < 6) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("userId", u.uid);
                row.put("nickname", u.nickname);
                row.put("headPic", u.headPic);
                users.add(row);
            }
        }
        return Backend.ok(users);
    }

    /** A say-hi sends each user a gift of GREET_PRICE coins; the first ever comes with a red envelope. */
    private MockResponse greet(Store.User me, Map<String, String> p) {
        List<Store.User> targets = new ArrayList<>();
        for (String uid : p.getOrDefault("uids", "").split(",")) {
            if (store.users.containsKey(uid) && !uid.equals(me.uid)) {
                targets.add(store.users.get(uid));
            }
        }
        if (targets.isEmpty()) {
            return Backend.fail(1, "请选择打招呼的人");
        }
        if (me.headPic == null || me.headPic.isEmpty()) {
            return Backend.fail(CODE_NO_AVATAR, "上传头像后才能打招呼");
        }
        long cost = (long) GREET_PRICE * targets.size();
        if (me.coin < cost) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("rechargeUrl", System.getProperty("app.server", "") + RECHARGE_PAGE);
            return envelope(CODE_NO_BALANCE, "余额不足", data);
        }
        me.coin -= cost;
        List<Map<String, Object>> messages = new ArrayList<>();
        for (Store.User target : targets) {
            set(me, "greeted").add(target.uid);
            Map<String, Long> intimacy = map(target, "intimacy");
            intimacy.merge(me.uid, (long) GREET_PRICE, Long::sum);
            Map<String, Long> gifts = map(target, "gifts");
            gifts.merge(GREET_GIFT, 1L, Long::sum);
            Map<String, Object> gift = new LinkedHashMap<>();
            gift.put("imageUrl", GREET_GIFT_IMAGE);
            Map<String, Object> msgInfo = new LinkedHashMap<>();
            msgInfo.put("messageType", 4);
            msgInfo.put("uid", me.uid);
            msgInfo.put("toUid", target.uid);
            msgInfo.put("targetId", target.uid);
            msgInfo.put("content", "你好，交个朋友吧");
            msgInfo.put("mfCoin", String.valueOf(GREET_PRICE));
            msgInfo.put("addTime", System.currentTimeMillis());
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("gift", gift);
            message.put("msgInfo", msgInfo);
            message.put("sessCustomMsgList", new ArrayList<>());
            messages.add(message);
            target.income += GREET_PRICE;
            Map<String, Object> extra = new LinkedHashMap<>(message);
            extra.remove("sessCustomMsgList");
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("content", "");
            content.put("extra", extra);
            content.put("type", 1);
            ChatRoutes.of(backend).deliver(me, target, "GJ:TxtCustom", content);
            broadcastGift(me, target);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("msgList", messages);
        data.put("totalMfCoin", me.coin);
        if (me.extra.putIfAbsent("greetRewarded", true) == null) {
            String id = "rp" + nextPacket++;
            map(me, "redPackets").put(id, (long) FIRST_GREET_RED_PACKET);
            data.put("redPackedId", id);
        }
        return Backend.ok(data);
    }

    /** Every online user's gift marquee shows the gift. */
    private void broadcastGift(Store.User from, Store.User to) {
        Map<String, Object> gift = new LinkedHashMap<>();
        gift.put("uid", from.uid);
        gift.put("uNickname", from.nickname);
        gift.put("toUid", to.uid);
        gift.put("tNickname", to.nickname);
        gift.put("giftName", GREET_GIFT);
        gift.put("num", "1");
        gift.put("img", GREET_GIFT_IMAGE);
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("data", gift);
        for (String uid : new ArrayList<>(store.users.keySet())) {
            backend.push(uid, "onReceivedGift", fields);
        }
    }

    /** The recharge page: the balance, and no payment made (payments answer unpaid). */
    private MockResponse rechargePage(Store.User me, Map<String, String> p) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><body><p>余额：" + me.coin + "</p><p>支付状态：未支付</p></body></html>");
    }

    private MockResponse openRedPacket(Store.User me, Map<String, String> p) {
        Long coins = SocialRoutes.<Long>map(me, "redPackets").remove(p.get("id"));
        if (coins == null) {
            return Backend.fail(1, "红包不存在或已领取");
        }
        me.coin += coins;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("mfCoin", coins);
        return Backend.ok(data);
    }

    private MockResponse follow(Store.User me, String uid, boolean follow) {
        Store.User target = store.users.get(uid);
        if (target == null || target == me) {
            return Backend.fail(1, "用户不存在");
        }
        if (follow) {
            set(me, "following").add(uid);
            set(target, "fans").add(me.uid);
        } else {
            set(me, "following").remove(uid);
            set(target, "fans").remove(me.uid);
        }
        return envelope(0, "", new LinkedHashMap<>());
    }

    private MockResponse fans(Store.User me, Map<String, String> p) {
        Store.User owner = owner(me, p);
        List<Store.User> users = ids(set(owner, "fans"));
        return Backend.ok(userBeans(me, page(users, num(p.get("page"))), u -> set(me, "following").contains(u.uid)));
    }

    /** type 2 = the anchors followed, 1 = the others. */
    private MockResponse attentions(Store.User me, Map<String, String> p) {
        Store.User owner = owner(me, p);
        boolean anchors = num(p.get("type")) == 2;
        List<Store.User> users = ids(set(owner, "following")).stream().filter(u -> flag(u, "anchor") == anchors)
                .collect(Collectors.toList());
        return Backend.ok(userBeans(me, page(users, num(p.get("page"))), u -> set(u, "following").contains(owner.uid)));
    }

    private List<Map<String, Object>> userBeans(Store.User me, List<Store.User> users, Predicate<Store.User> mutual) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.User u : users) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", u.uid);
            row.put("uid", u.uid);
            row.put("sex", u.sex);
            row.put("nickname", u.nickname);
            row.put("headPic", u.headPic);
            row.put("signature", u.signature);
            row.put("level", String.valueOf(u.level));
            row.put("isAttention", set(me, "following").contains(u.uid));
            row.put("systemId", num(String.valueOf(u.extra.get("systemId"))));
            row.put("mutualAtt", set(me, "following").contains(u.uid) && mutual.test(u));
            rows.add(row);
        }
        return rows;
    }

    private MockResponse otherInfo(Store.User me, Map<String, String> p) {
        Store.User u = store.users.get(p.get("uid"));
        if (u == null) {
            return Backend.fail(1, "用户不存在");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("uid", u.uid);
        info.put("id", u.uid);
        info.put("beautyId", u.beautyId);
        info.put("sex", String.valueOf(u.sex));
        info.put("nickname", u.nickname);
        info.put("headPic", u.headPic);
        info.put("birthday", u.birthday);
        info.put("signature", u.signature);
        info.put("level", String.valueOf(u.level));
        info.put("city", u.extra.get("city"));
        info.put("isAttention", set(me, "following").contains(u.uid));
        info.put("fansNum", String.valueOf(set(u, "fans").size()));
        info.put("attentionNum", String.valueOf(set(u, "following").size()));
        info.put("isTPAuth", flag(u, "verified") ? 2 : 0);
        info.put("systemId", num(String.valueOf(u.extra.get("systemId"))));
        info.put("audioUrl", u.extra.get("audioUrl"));
        info.put("audioLength", u.extra.getOrDefault("audioLength", 0));
        info.put("partner", u.extra.get("partner"));
        info.put("gallery", urls(u.extra.get("gallery"), "url"));
        info.put("character", urls(u.extra.get("character"), "name"));
        info.put("interest", urls(u.extra.get("interest"), "name"));
        List<Map<String, Object>> baseInfo = new ArrayList<>();
        for (String[] column : BASE_INFO) {
            String chosen = option(u, column);
            if (chosen != null) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("name", column[1]);
                entry.put("title", chosen);
                baseInfo.add(entry);
            }
        }
        info.put("baseInfo", baseInfo);
        return Backend.ok(info);
    }

    private MockResponse receivedGifts(Store.User me, Map<String, String> p) {
        Store.User u = owner(me, p);
        List<Map<String, Object>> gifts = new ArrayList<>();
        for (Map.Entry<String, Long> gift : SocialRoutes.<Long>map(u, "gifts").entrySet()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("name", gift.getKey());
            row.put("img", GREET_GIFT_IMAGE);
            row.put("num", gift.getValue());
            gifts.add(row);
        }
        return Backend.ok(gifts);
    }

    private MockResponse showIntimacy(Store.User me, Map<String, String> p) {
        Store.User u = owner(me, p);
        Map<String, Object> data = new LinkedHashMap<>();
        Object moments = u.extra.get("momentImages");
        data.put("moments", moments != null ? moments : new ArrayList<>());
        List<Map<String, Object>> ranks = ranks(u);
        data.put("ranks", ranks.subList(0, Math.min(3, ranks.size())));
        return Backend.ok(data);
    }

    private MockResponse intimacyList(Store.User me, Map<String, String> p) {
        return Backend.ok(page(ranks(owner(me, p)), num(p.get("page"))));
    }

    /** The senders of gifts to the user, the most intimate first. */
    private List<Map<String, Object>> ranks(Store.User u) {
        List<Map.Entry<String, Long>> entries = new ArrayList<>(SocialRoutes.<Long>map(u, "intimacy").entrySet());
        entries.sort(Map.Entry.<String, Long>comparingByValue(Comparator.reverseOrder()));
        List<Map<String, Object>> ranks = new ArrayList<>();
        for (Map.Entry<String, Long> entry : entries) {
            Store.User sender = store.users.get(entry.getKey());
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("uid", sender.uid);
            row.put("nickname", sender.nickname);
            row.put("headPic", sender.headPic);
            row.put("value", entry.getValue());
            ranks.add(row);
        }
        return ranks;
    }

    private MockResponse infoColumns(Store.User me, Map<String, String> p) {
        return Backend.ok(baseInfoColumns(map(me, "baseInfo")));
    }

    /** The base-info columns with their options; a column's option that selected names is its selectOptions. */
    static List<Map<String, Object>> baseInfoColumns(Map<String, Object> selected) {
        List<Map<String, Object>> columns = new ArrayList<>();
        for (String[] column : BASE_INFO) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", column[0]);
            row.put("title", column[1]);
            List<Map<String, Object>> options = new ArrayList<>();
            for (int i = 2; i < column.length; i++) {
                Map<String, Object> option = new LinkedHashMap<>();
                option.put("id", String.valueOf(i - 1));
                option.put("option", column[i]);
                options.add(option);
                if (option.get("id").equals(selected.get(column[0]))) {
                    row.put("selectOptions", option);
                }
            }
            row.put("options", options);
            columns.add(row);
        }
        return columns;
    }

    private MockResponse saveBaseInfo(Store.User me, Map<String, String> p) {
        for (String[] column : BASE_INFO) {
            int option = num(p.get("optionId"));
            if (column[0].equals(p.get("id")) && option >= 1 && option < column.length - 1) {
                map(me, "baseInfo").put(column[0], String.valueOf(option));
                return Backend.ok(new LinkedHashMap<>());
            }
        }
        return Backend.fail(1, "选项不存在");
    }

    private static String option(Store.User u, String[] column) {
        Object chosen = map(u, "baseInfo").get(column[0]);
        return chosen == null ? null : column[1 + num(String.valueOf(chosen))];
    }

    private static String baseInfoLabel(Store.User u) {
        for (String[] column : BASE_INFO) {
            String chosen = option(u, column);
            if (chosen != null) {
                return chosen;
            }
        }
        return null;
    }

    private Store.User owner(Store.User me, Map<String, String> p) {
        Store.User owner = p.get("uid") == null ? null : store.users.get(p.get("uid"));
        return owner != null ? owner : me;
    }

    private List<Store.User> ids(Set<String> uids) {
        return uids.stream().map(store.users::get).collect(Collectors.toList());
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = Math.min(all.size(), page * PAGE_SIZE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    private static List<Map<String, Object>> urls(Object values, String key) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (values instanceof List) {
            for (Object value : (List<?>) values) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put(key, value);
                list.add(item);
            }
        }
        return list;
    }

    private static int age(Store.User u) {
        return u.birthday == null || u.birthday.length() < 4 ? 0 : Year.now().getValue() - num(u.birthday.substring(0, 4));
    }

    private static MockResponse envelope(int code, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        body.put("data", data);
        return Backend.json(body);
    }

    @SuppressWarnings("unchecked")
    static Set<String> set(Store.User u, String key) {
        return (Set<String>) u.extra.computeIfAbsent(key, k -> new LinkedHashSet<String>());
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> map(Store.User u, String key) {
        return (Map<String, V>) u.extra.computeIfAbsent(key, k -> new LinkedHashMap<String, V>());
    }

    private static boolean flag(Store.User u, String key) {
        return Boolean.TRUE.equals(u.extra.get(key));
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
