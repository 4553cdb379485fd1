package standin.backend;

import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;

/**
 * The backend stand-in's accounts: configs and the base-info file, SMS codes, the log-ins (phone,
 * one-tap, QQ, WeChat, Weibo), the agreement pages, the user's own profile and its updates. Per
 * user in User.extra, set by tests: "notifyCheckout", "canCheckout", "largeCustomer".
 */
final class AccountRoutes {
    static final int CODE_NOT_LOGIN = -100;
    static final int CODE_WRONG_CODE = 1;
    /** The avatar went to review: the app closes the upload screen on this code. */
    static final int CODE_AVATAR_REVIEW = 100;
    static final String BASE_INFO_FILE = "/static/baseInfo.json";
    /** The agreement pages that the log-in screen links: path and title. */
    private static final String[][] AGREEMENTS = {{"/dist/agreement/register.html", "用户协议"},
            {"/dist/agreement/chatPrivate.html", "隐私政策"}, {"/dist/agreement/livePrivate.html", "直播隐私政策"}};

    private AccountRoutes() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        String publicKey = publicKey();
        backend.route("/app/getConfig", (request, params) -> {
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("status", 1);
            config.put("headPicSize", "500,500");
            config.put("checkMode", false);
            config.put("showDynamic", true);
            config.put("public_key", publicKey);
            // the live rooms' settings
            config.put("showGuard", true);
            config.put("bindMobile", true);
            config.put("banTime", 7200);
            config.put("mountDisplayFreq", 60);
            config.put("usermodel_base", Backend.base() + "/static");
            return Backend.ok(config);
        });
        backend.route("/mf/index/getConfig", (request, params) -> {
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("femaleSample", Backend.base() + "/static/sample_avatar.png");
            config.put("chatRemind", "请文明聊天，谨防诈骗");
            config.put("businessTabs", tabs());
            config.put("baseInfo", Backend.base() + BASE_INFO_FILE);
            return Backend.ok(config);
        });
        // the base-info columns (BaseInfoModel.BaseInfo[]) that the app downloads at start
        backend.route(BASE_INFO_FILE, (request, params) -> Backend.json(SocialRoutes.baseInfoColumns(new LinkedHashMap<>())));
        for (String[] page : AGREEMENTS) {
            backend.route(page[0], (request, params) -> new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody("<html><head><title>" + page[1] + "</title></head><body><h1>" + page[1] + "</h1></body></html>"));
        }
        for (String path : new String[]{"/user/sendLoginSms", "/user/getMobileRegisterVCode2",
                "/user/getMobileBindVCode", "/user/getMobileModifyVCode2"}) {
            backend.route(path, (request, params) -> {
                String mobile = params.get("mobile");
                if (mobile == null || !mobile.matches("1\\d{10}")) {
                    return Backend.fail(CODE_WRONG_CODE, "手机号格式不正确");
                }
                store.issueSmsCode(mobile);
                return Backend.ok(new LinkedHashMap<>());
            });
        }
        backend.route("/user/checkMobileVCode", (request, params) -> {
            String code = params.get("vcode");
            for (Map.Entry<String, String> sent : store.smsCodes.entrySet()) {
                if (sent.getValue().equals(code)) {
                    Store.User user = store.userOf(request);
                    if (user != null) {
                        user.extra.put("verifiedMobile", sent.getKey());
                    }
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("vcode", code);
                    return Backend.ok(data);
                }
            }
            return Backend.fail(CODE_WRONG_CODE, "验证码错误");
        });
        backend.route("/user/mobileBind", (request, params) -> {
            Store.User user = store.userOf(request);
            if (user == null) {
                return Backend.fail(CODE_NOT_LOGIN, "请先登录");
            }
            String mobile = params.get("mobile");
            if (mobile == null || !mobile.equals(user.extra.get("verifiedMobile"))) {
                return Backend.fail(CODE_WRONG_CODE, "请先验证手机号");
            }
            user.mobile = mobile;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("mobile", mobile);
            return Backend.ok(data);
        });
        backend.route("/user/smsLogin", (request, params) -> {
            String mobile = params.get("mobile");
            String code = params.get("vcode");
            Store.User user = store.userByMobile(mobile);
            boolean sentCode = code != null && code.equals(store.smsCodes.get(mobile));
            boolean secret = user != null && code != null && code.equals(user.extra.get("secret"));
            if (!sentCode && !secret) {
                return Backend.fail(CODE_WRONG_CODE, "验证码错误");
            }
            store.smsCodes.remove(mobile);
            if (user == null) {
                user = store.createUser(null, 0);
                user.mobile = mobile;
            }
            return login(store, user);
        });
        backend.route("/user/jiguangMobileLogin", (request, params) -> {
            String token = params.get("loginToken");
            if (token == null || !token.startsWith("jv:")) {
                return Backend.fail(CODE_WRONG_CODE, "一键登录验证失败");
            }
            String mobile = token.substring(3);
            Store.User user = store.userByMobile(mobile);
            if (user == null) {
                user = store.createUser(null, 0);
                user.mobile = mobile;
            }
            return login(store, user);
        });
        oauth(backend, "/user/QQLogin", "qq");
        oauth(backend, "/user/WxLogin", "wechat");
        oauth(backend, "/user/weiboLogin", "weibo");
        backend.route("/mf/user/getMyInfo", (request, params) -> {
            Store.User user = store.userOf(request);
            return user == null ? Backend.fail(CODE_NOT_LOGIN, "请先登录") : Backend.ok(myInfo(user));
        });
        backend.route("/user/updateInfo", (request, params) -> {
            Store.User user = store.userOf(request);
            if (user == null) {
                return Backend.fail(CODE_NOT_LOGIN, "请先登录");
            }
            update(user, params);
            if (params.get("headPic") != null) {
                user.extra.put("pendingHeadPic", params.get("headPic"));
                user.headPicStatus = 1;
                return Backend.fail(CODE_AVATAR_REVIEW, "头像已提交，审核通过后显示");
            }
            return Backend.ok(myInfo(user));
        });
        backend.route("/mf/user/updateInfo", (request, params) -> {
            Store.User user = store.userOf(request);
            if (user == null) {
                return Backend.fail(CODE_NOT_LOGIN, "请先登录");
            }
            update(user, params);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("uid", user.uid);
            data.put("nickname", user.nickname);
            data.put("headPic", user.headPic);
            data.put("sex", user.sex);
            data.put("birthday", user.birthday);
            return Backend.ok(data);
        });
        for (String path : new String[]{"/app/reportJPushRegisterationId", "/app/reportTdDeviceInfo"}) {
            backend.route(path, (request, params) -> {
                Store.User user = store.userOf(request);
                if (user == null) {
                    return Backend.fail(CODE_NOT_LOGIN, "请先登录");
                }
                user.extra.putAll(params);
                return Backend.ok(new LinkedHashMap<>());
            });
        }
    }

    private static void oauth(Backend backend, String path, String platform) {
        Store store = backend.store;
        backend.route(path, (request, params) -> {
            String openid = params.get("openid");
            if (openid == null || params.get("access_token") == null) {
                return Backend.fail(CODE_WRONG_CODE, "授权失败");
            }
            Store.User user = store.userByOpenid(platform, openid);
            if (user == null) {
                user = store.createUser(params.get("nickname"), parseInt(params.get("sex")));
                user.platform = platform;
                user.openid = openid;
                user.headPic = params.get("avatar");
            }
            return login(store, user);
        });
    }

    private static MockResponse login(Store store, Store.User user) {
        // a user keeps his secret across log-ins: the app resumes with the one it remembered
        String secret = (String) user.extra.computeIfAbsent("secret", k -> UUID.randomUUID().toString());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", user.uid);
        data.put("accessToken", secret);
        data.put("expiredIn", "2592000");
        return store.login(user, Backend.ok(data));
    }

    static Map<String, Object> myInfo(Store.User user) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", user.uid);
        info.put("beautyId", user.beautyId);
        info.put("nickname", user.nickname);
        info.put("headPic", user.headPic);
        info.put("sex", user.sex);
        info.put("signature", user.signature);
        info.put("birthday", user.birthday);
        info.put("mobile", user.mobile);
        info.put("recordMobile", user.mobile != null);
        info.put("level", user.level);
        info.put("coin", String.valueOf(user.coin));
        info.put("mf_coin", user.coin);
        info.put("mf_income", String.valueOf(user.income));
        info.put("headPicStatus", user.headPicStatus);
        info.put("hasPic", user.headPic != null && !user.headPic.isEmpty());
        info.put("needPic", user.headPic == null || user.headPic.isEmpty());
        info.put("updateInfo", user.nickname != null && !user.nickname.isEmpty());
        info.put("ryToken", "im:" + user.uid + ":" + user.extra.get("secret"));
        // a newcomer's offers last a week from his first profile fetch (seconds)
        long registered = (long) user.extra.computeIfAbsent("registeredAt", k -> System.currentTimeMillis() / 1000);
        info.put("beginnerDeadline", registered + 7 * 24 * 3600);
        // the withdraw tip and marker and the large-customer service, off unless set
        info.put("notifyCheckout", Boolean.TRUE.equals(user.extra.get("notifyCheckout")) ? 1 : 0);
        info.put("canCheckout", Boolean.TRUE.equals(user.extra.get("canCheckout")) ? 1 : 0);
        info.put("largeCustomer", Boolean.TRUE.equals(user.extra.get("largeCustomer")));
        info.putAll(SocialRoutes.counts(user));
        return info;
    }

    private static void update(Store.User user, Map<String, String> params) {
        if (params.get("nickname") != null && !params.get("nickname").isEmpty()) {
            user.nickname = params.get("nickname");
        }
        if (params.get("sex") != null) {
            user.sex = parseInt(params.get("sex"));
        }
        if (params.get("birthday") != null && !params.get("birthday").isEmpty()) {
            user.birthday = params.get("birthday");
        }
        if (params.get("signature") != null) {
            user.signature = params.get("signature");
        }
    }

    private static List<Map<String, Object>> tabs() {
        List<Map<String, Object>> tabs = new ArrayList<>();
        String[][] rows = {{"1", "推荐", "暂时没有推荐的人"}, {"2", "新人", "暂时没有新人"}, {"3", "附近", "附近暂时没有人"}};
        for (String[] row : rows) {
            Map<String, Object> tab = new LinkedHashMap<>();
            tab.put("id", Integer.parseInt(row[0]));
            tab.put("name", row[1]);
            tab.put("desc", row[2]);
            tabs.add(tab);
        }
        return tabs;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String publicKey() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
