package standin.backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.gson.JsonObject;

import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

/**
 * The backend stand-in's one-to-one calls over the app's socket: it rings the callee, starts the
 * call on accept, charges the caller each minute from the callee's price (User.extra "videoPrice"
 * / "voicePrice"), warns with "onMissCoin" when the next minute can't be paid and stops the call
 * when it can't, and ends the call for both sides on hang-up. A user's current call is
 * User.extra "call". HTTP: the call ringing for the user, the other side's profile, and the call
 * server's socket.
 */
public final class CallRoutes {
    /** The length of a charged minute (tests shorten it). */
    public static long minuteMillis = 60_000;
    public static final int VIDEO = 0;
    static final int VOICE = 1;
    static final String DEFAULT_VIDEO_PRICE = "20";
    static final String DEFAULT_VOICE_PRICE = "10";
    private static final ScheduledExecutorService CLOCK = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "call-billing");
        thread.setDaemon(true);
        return thread;
    });

    /** One call; its id is also its media room and its log id. */
    public static final class Call {
        public final int id;
        public final Store.User from;
        public final Store.User to;
        /** 0 video, 1 voice. */
        public final int type;
        public boolean running;
        public long startMillis;
        public int minutesCharged;
        ScheduledFuture<?> billing;

        Call(int id, Store.User from, Store.User to, int type) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.type = type;
        }

        Store.User other(Store.User user) {
            return user == from ? to : from;
        }

        long seconds() {
            return running ? (System.currentTimeMillis() - startMillis) / 1000 : 0;
        }
    }

    private final Backend backend;
    private final AtomicInteger nextId = new AtomicInteger(1001);

    private CallRoutes(Backend backend) {
        this.backend = backend;
    }

    static void register(Backend backend) {
        CallRoutes calls = new CallRoutes(backend);
        backend.onSocket("requestCall", calls::request);
        backend.onSocket("acceptCall", calls::accept);
        backend.onSocket("rejectCall", calls::reject);
        backend.onSocket("stopCall", calls::hangUp);
        backend.onSocket(Backend.OPEN, calls::resume);
        // the call server's own socket (WebSocketManager): it only keeps the line open
        backend.route("/call/socket", (request, params) -> new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
        }));
        backend.route("/mf/call/getRequestCall", (request, params) -> {
            Store.User user = backend.store.userOf(request);
            if (user == null) {
                return Backend.fail(AccountRoutes.CODE_NOT_LOGIN, "请先登录");
            }
            Call call = call(user);
            boolean ringing = call != null && !call.running && call.to == user;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("uid", ringing ? Long.parseLong(call.from.uid) : 0);
            data.put("type", ringing ? call.type : 0);
            return Backend.ok(data);
        });
        backend.route("/mf/call/getUserInfo", (request, params) -> {
            Store.User user = backend.store.users.get(params.get("uid"));
            if (user == null) {
                return Backend.fail(1, "用户不存在");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("uid", user.uid);
            data.put("nickname", user.nickname);
            data.put("headPic", user.headPic);
            return Backend.ok(data);
        });
    }

    public static Call call(Store.User user) {
        return (Call) user.extra.get("call");
    }

    /** Coins per minute that a call to the user costs. */
    static long price(Store.User callee, int type) {
        Object price = callee.extra.getOrDefault(type == VIDEO ? "videoPrice" : "voicePrice",
                type == VIDEO ? DEFAULT_VIDEO_PRICE : DEFAULT_VOICE_PRICE);
        return Long.parseLong(String.valueOf(price));
    }

    private synchronized void request(Store.User user, JsonObject data) {
        Store.User callee = backend.store.users.get(data.get("uid").getAsString());
        int type = data.get("type").getAsInt();
        if (callee == null || callee == user) {
            send(user, "onRequestCall", "1", "用户不存在", null);
        } else if (call(user) != null || call(callee) != null) {
            send(user, "onRequestCall", "102", "对方正在通话中，请稍后再试", null);
        } else if (user.coin < price(callee, type)) {
            send(user, "onRequestCall", "101", "余额不足", null);
        } else {
            Call call = new Call(nextId.getAndIncrement(), user, callee, type);
            user.extra.put("call", call);
            callee.extra.put("call", call);
            send(user, "onRequestCall", "0", "", fields("type", type, "uid", callee.uid));
            send(callee, "requestCall", "0", "", fields("uid", user.uid, "type", type, "nickname", user.nickname));
        }
    }

    private synchronized void accept(Store.User user, JsonObject data) {
        Call call = call(user);
        if (call == null || call.running || call.to != user) {
            send(user, "onAcceptCall", "1", "对方已取消通话", null);
            return;
        }
        call.running = true;
        call.startMillis = System.currentTimeMillis();
        Map<String, Object> accepted = fields("roomId", call.id, "type", call.type, "fromUid", call.from.uid,
                "toUid", call.to.uid);
        send(call.from, "onAcceptCall", "0", "", accepted);
        send(call.to, "onAcceptCall", "0", "", accepted);
        charge(call);
        if (call.running) {
            call.billing = CLOCK.scheduleAtFixedRate(() -> charge(call), minuteMillis, minuteMillis, TimeUnit.MILLISECONDS);
        }
    }

    /** The caller cancels or the callee refuses the ringing call. */
    private synchronized void reject(Store.User user, JsonObject data) {
        Call call = call(user);
        if (call == null || call.running) {
            return;
        }
        forget(call);
        send(call.other(user), "cancelCall", "0", user == call.from ? "对方已取消" : "对方拒绝了你的通话邀请",
                fields("uid", user.uid, "type", call.type));
    }

    /** A side hangs up the running call: "onStopCall" to it, "stopCall" to the other side. */
    private synchronized void hangUp(Store.User user, JsonObject data) {
        Call call = call(user);
        String extra = data.has("extra") && !data.get("extra").isJsonNull() ? data.get("extra").getAsString() : null;
        if (call == null || !call.running || !data.has("logId") || data.get("logId").getAsInt() != call.id) {
            send(user, "onStopCall", "0", "", null);
            return;
        }
        Map<String, Object> stopped = stop(call, 0, extra);
        send(user, "onStopCall", "0", "", stopped);
        send(call.other(user), "stopCall", "0", "", stopped);
    }

    /** A reconnecting app hears of its call that still runs. */
    private synchronized void resume(Store.User user, JsonObject data) {
        Call call = call(user);
        if (call != null && call.running) {
            send(user, "onCallResume", "0", "", fields("fromUid", call.from.uid, "toUid", call.to.uid,
                    "logId", call.id, "duration", call.seconds(), "type", call.type));
        }
    }

    /** One minute of the call: paid from the caller's coins, or the call stops for want of them. */
    private synchronized void charge(Call call) {
        long price = price(call.to, call.type);
        if (!call.running || price == 0) {
            return;
        }
        if (call.from.coin < price) {
            Map<String, Object> stopped = stop(call, 1, null);
            send(call.from, "stopCall", "0", "", stopped);
            send(call.to, "stopCall", "0", "", stopped);
            return;
        }
        call.from.coin -= price;
        call.to.income += price;
        call.minutesCharged++;
        if (call.from.coin < price) {
            send(call.from, "onMissCoin", "0", "余额不足一分钟，请及时充值", null);
        }
    }

    private Map<String, Object> stop(Call call, int type, String extra) {
        Map<String, Object> stopped = fields("logId", call.id, "type", type, "fromUid", call.from.uid,
                "duration", call.seconds(), "extra", extra);
        forget(call);
        return stopped;
    }

    private static void forget(Call call) {
        call.running = false;
        if (call.billing != null) {
            call.billing.cancel(false);
        }
        call.from.extra.remove("call", call);
        call.to.extra.remove("call", call);
    }

    private void send(Store.User user, String event, String errno, String msg, Object data) {
        backend.push(user.uid, event, fields("errno", errno, "msg", msg, "data", data));
    }

    private static Map<String, Object> fields(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
