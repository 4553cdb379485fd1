package standin.backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The backend stand-in's shared state: users, sessions and issued SMS codes. Each area's routes
 * keep their own state beside it.
 */
public final class Store {
    /** A user of the backend. */
    public static final class User {
        public String uid;
        public String beautyId;
        public String nickname;
        public String headPic;
        public int sex;
        public String mobile;
        public String birthday;
        public String signature;
        public int headPicStatus;
        public long coin;
        public long income;
        public int level = 1;
        public String platform;
        public String openid;
        /** Whatever an area keeps per user. */
        public final Map<String, Object> extra = new LinkedHashMap<>();
    }

    static final String DEFAULT_BIRTHDAY = "2000-01-01";
    private final AtomicInteger nextUid = new AtomicInteger(10001);
    public final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new LinkedHashMap<>();
    /** The last SMS code sent to each mobile: what the user would read on the phone. */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();

    public synchronized User createUser(String nickname, int sex) {
        User user = new User();
        user.uid = String.valueOf(nextUid.getAndIncrement());
        user.beautyId = "8" + user.uid;
        user.nickname = nickname;
        user.sex = sex;
        // no registration sends a birthday: a new user has a fixed one until he sets his own
        user.birthday = DEFAULT_BIRTHDAY;
        users.put(user.uid, user);
        return user;
    }

    public synchronized User userByMobile(String mobile) {
        for (User user : users.values()) {
            if (mobile != null && mobile.equals(user.mobile)) {
                return user;
            }
        }
        return null;
    }

    public synchronized User userByOpenid(String platform, String openid) {
        for (User user : users.values()) {
            if (platform.equals(user.platform) && openid != null && openid.equals(user.openid)) {
                return user;
            }
        }
        return null;
    }

    /** Starts a session for the user: the answer carries its cookie. */
    public synchronized MockResponse login(User user, MockResponse response) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user.uid);
        return response.addHeader("Set-Cookie", "token=" + token + "; Path=/");
    }

    /** The user whose session cookie the request carries, or null. */
    public synchronized User userOf(RecordedRequest request) {
        String cookie = request.getHeader("Cookie");
        if (cookie == null) {
            return null;
        }
        for (String part : cookie.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && "token".equals(kv[0]) && sessions.containsKey(kv[1])) {
                return users.get(sessions.get(kv[1]));
            }
        }
        return null;
    }

    public synchronized String issueSmsCode(String mobile) {
        String code = String.valueOf(100000 + (int) (Math.random() * 900000));
        smsCodes.put(mobile, code);
        return code;
    }
}
