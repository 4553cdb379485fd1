package standin.backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The backend stand-in's moments: the feed, a user's moments, views, likes, deletes, publishing
 * (pictures, and videos through a signed upload) and comments with their replies. Each user's
 * moments are kept in User.extra "moments"; uploaded files are served under /files/.
 */
public final class MomentRoutes {
    static final int CODE_FAIL = 1;
    private static final int PAGE_SIZE = 10;
    private static final int MAX_PICTURES = 9;
    /** Pictures of one publish arrive one request each, within this time. */
    private static final long PUBLISH_WINDOW = 30_000;
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    /** A moment; video is null for a picture moment. */
    public static final class Moment {
        public long id;
        public String uid;
        public String content;
        public String province;
        public String city;
        public long createdAt;
        public final List<String> pictures = new ArrayList<>();
        public String videoUrl;
        public String videoCover;
        /** 0 under review, 1 passed. */
        public int videoStatus;
        public final Set<String> likers = new LinkedHashSet<>();
        public int views;
        public final List<Comment> comments = new ArrayList<>();
    }

    /** A comment (parentId 0) or a reply under one, answering replyToId when that is a reply. */
    public static final class Comment {
        public long id;
        public String uid;
        public String text;
        public long createdAt;
        public long parentId;
        public long replyToId;
    }

    private MomentRoutes() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        backend.route("/mf/moment/list", (request, params) -> {
            Store.User viewer = store.userOf(request);
            if (viewer == null) {
                return notLoggedIn();
            }
            List<Object> page = new ArrayList<>();
            List<Moment> all = visible(store, null, viewer);
            int from = parseInt(params.get("page")) * PAGE_SIZE;
            for (int i = from; i < Math.min(from + PAGE_SIZE, all.size()); i++) {
                page.add(json(store, all.get(i), viewer));
            }
            return Backend.ok(page);
        });
        backend.route("/mf/moment/moments", (request, params) -> {
            Store.User viewer = store.userOf(request);
            if (viewer == null) {
                return notLoggedIn();
            }
            List<Moment> all = visible(store, params.get("uid"), viewer);
            List<Object> moments = new ArrayList<>();
            int from = parseInt(params.get("page")) * PAGE_SIZE;
            for (int i = from; i < Math.min(from + PAGE_SIZE, all.size()); i++) {
                moments.add(json(store, all.get(i), viewer));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("total", all.size());
            data.put("moments", moments);
            return Backend.ok(data);
        });
        backend.route("/mf/moment/view", (request, params) -> {
            Store.User viewer = store.userOf(request);
            Moment moment = find(store, params.get("momentId"));
            if (viewer == null || moment == null) {
                return viewer == null ? notLoggedIn() : gone();
            }
            moment.views++;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("moment", json(store, moment, viewer));
            return Backend.ok(data);
        });
        backend.route("/mf/moment/like", (request, params) -> {
            Store.User viewer = store.userOf(request);
            Moment moment = find(store, params.get("momentId"));
            if (viewer == null || moment == null) {
                return viewer == null ? notLoggedIn() : gone();
            }
            boolean like = parseInt(params.get("likeFlag")) == 1;
            if (like) {
                moment.likers.add(viewer.uid);
            } else {
                moment.likers.remove(viewer.uid);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("action", like ? 1 : 2);
            return Backend.ok(data);
        });
        backend.route("/mf/moment/delete", (request, params) -> {
            Store.User viewer = store.userOf(request);
            Moment moment = find(store, params.get("momentId"));
            if (viewer == null || moment == null) {
                return viewer == null ? notLoggedIn() : gone();
            }
            if (!moment.uid.equals(viewer.uid)) {
                return Backend.fail(CODE_FAIL, "只能删除自己的动态");
            }
            moments(viewer).remove(moment);
            strip(viewer);
            return Backend.ok(null);
        });
        backend.route("/mf/moment/prompt", (request, params) -> {
            Store.User viewer = store.userOf(request);
            if (viewer == null) {
                return notLoggedIn();
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("prompt", moments(viewer).isEmpty() ? "发布你的第一条动态吧" : "分享此刻的新鲜事…");
            return Backend.ok(data);
        });
        backend.route("/mf/moment/save", (request, params) -> {
            Store.User user = store.userOf(request);
            if (user == null) {
                return notLoggedIn();
            }
            byte[] picture = filePart(request, "pic");
            if (picture == null) {
                return Backend.fail(CODE_FAIL, "请上传图片");
            }
            String url = serve(backend, picture, ".jpg");
            String content = params.getOrDefault("content", "");
            List<Moment> own = moments(user);
            Moment last = own.isEmpty() ? null : own.get(own.size() - 1);
            if (last != null && last.videoUrl == null && content.equals(last.content)
                    && last.pictures.size() < MAX_PICTURES && System.currentTimeMillis() - last.createdAt < PUBLISH_WINDOW) {
                last.pictures.add(url);
            } else {
                Moment moment = create(user, content, params.get("location"));
                moment.pictures.add(url);
            }
            strip(user);
            return Backend.ok(null);
        });
        backend.route("/mf/moment/videoSign", (request, params) -> {
            Store.User user = store.userOf(request);
            if (user == null) {
                return notLoggedIn();
            }
            String sign = UUID.randomUUID().toString();
            user.extra.put("videoSign", sign);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("sign", sign);
            data.put("uploadUrl", Backend.base() + "/vod/upload");
            return Backend.ok(data);
        });
        backend.route("/vod/upload", (request, params) -> {
            Store.User user = store.userOf(request);
            String sign = params.get("sign");
            if (user == null || sign == null || !sign.equals(user.extra.remove("videoSign"))) {
                return Backend.fail(CODE_FAIL, "上传签名无效");
            }
            byte[] video = filePart(request, "video");
            byte[] cover = filePart(request, "cover");
            if (video == null || cover == null) {
                return Backend.fail(CODE_FAIL, "请上传视频和封面");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("videoPath", serve(backend, video, ".mp4"));
            data.put("coverPath", serve(backend, cover, ".jpg"));
            return Backend.ok(data);
        });
        backend.route("/mf/moment/saveVideo", (request, params) -> {
            Store.User user = store.userOf(request);
            if (user == null) {
                return notLoggedIn();
            }
            if (isEmpty(params.get("path")) || isEmpty(params.get("cover"))) {
                return Backend.fail(CODE_FAIL, "视频上传未完成");
            }
            Moment moment = create(user, params.getOrDefault("text", ""), params.get("address"));
            moment.videoUrl = params.get("path");
            moment.videoCover = params.get("cover");
            strip(user);
            return Backend.ok(null);
        });
        backend.route("/mf/momentReply/list", (request, params) -> {
            Store.User viewer = store.userOf(request);
            Moment moment = find(store, params.get("momentId"));
            if (viewer == null || moment == null) {
                return viewer == null ? notLoggedIn() : gone();
            }
            long last = parseLong(params.get("lastId"));
            List<Object> comments = new ArrayList<>();
            for (int i = moment.comments.size() - 1; i >= 0 && comments.size() < PAGE_SIZE; i--) {
                Comment comment = moment.comments.get(i);
                if (comment.parentId == 0 && (last == 0 || comment.id < last)) {
                    comments.add(json(store, moment, comment, true));
                }
            }
            return Backend.ok(commentList(comments));
        });
        backend.route("/mf/momentReply/replylist", (request, params) -> {
            Store.User viewer = store.userOf(request);
            long parentId = parseLong(params.get("replyId"));
            Moment moment = momentOfComment(store, parentId);
            if (viewer == null || moment == null) {
                return viewer == null ? notLoggedIn() : gone();
            }
            long last = parseLong(params.get("lastId"));
            List<Object> replies = new ArrayList<>();
            for (Comment reply : moment.comments) {
                if (reply.parentId == parentId && reply.id > last && replies.size() < PAGE_SIZE) {
                    replies.add(json(store, moment, reply, false));
                }
            }
            return Backend.ok(commentList(replies));
        });
        backend.route("/mf/momentReply/save", (request, params) -> {
            Store.User user = store.userOf(request);
            Moment moment = find(store, params.get("momentId"));
            if (user == null || moment == null) {
                return user == null ? notLoggedIn() : gone();
            }
            String text = params.get("text");
            if (text == null || text.trim().isEmpty()) {
                return Backend.fail(CODE_FAIL, "评论内容不能为空");
            }
            Comment comment = new Comment();
            if (params.get("replyId") != null) {
                Comment target = comment(moment, parseLong(params.get("replyId")));
                if (target == null) {
                    return Backend.fail(CODE_FAIL, "评论不存在");
                }
                comment.parentId = target.parentId == 0 ? target.id : target.parentId;
                comment.replyToId = target.parentId == 0 ? 0 : target.id;
            }
            comment.id = NEXT_ID.getAndIncrement();
            comment.uid = user.uid;
            comment.text = text.trim();
            comment.createdAt = System.currentTimeMillis();
            moment.comments.add(comment);
            return Backend.ok(json(store, moment, comment, comment.parentId == 0));
        });
    }

    /** A moment that the user posts, with this many pictures (tests play other users with it). */
    public static Moment post(Backend backend, Store.User user, String content, String address, int pictures) {
        Moment moment = create(user, content, address);
        for (int i = 0; i < pictures; i++) {
            moment.pictures.add(serve(backend, picture(i), ".png"));
        }
        strip(user);
        return moment;
    }

    /** A comment that the user makes on the moment, or a reply to parent (tests play other users with it). */
    public static Comment comment(Moment moment, Store.User user, String text, Comment parent) {
        Comment comment = new Comment();
        comment.id = NEXT_ID.getAndIncrement();
        comment.uid = user.uid;
        comment.text = text;
        comment.createdAt = System.currentTimeMillis();
        comment.parentId = parent == null ? 0 : parent.id;
        moment.comments.add(comment);
        return comment;
    }

    /** The user's moments, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<Moment> moments(Store.User user) {
        return (List<Moment>) user.extra.computeIfAbsent("moments", k -> new ArrayList<Moment>());
    }

    private static Moment create(Store.User user, String content, String address) {
        Moment moment = new Moment();
        moment.id = NEXT_ID.getAndIncrement();
        moment.uid = user.uid;
        moment.content = content;
        moment.createdAt = System.currentTimeMillis();
        String[] place = address == null ? new String[0] : address.trim().split("\\s+");
        moment.province = place.length > 0 ? place[0] : "";
        moment.city = place.length > 1 ? place[1] : "";
        moments(user).add(moment);
        return moment;
    }

    /** The profile's strip of the user's moments (SocialRoutes shows it): newest first, a picture each. */
    private static void strip(Store.User user) {
        List<String> images = new ArrayList<>();
        List<Moment> own = moments(user);
        for (int i = own.size() - 1; i >= 0 && images.size() < 4; i--) {
            Moment moment = own.get(i);
            String image = moment.videoUrl != null ? moment.videoCover : moment.pictures.isEmpty() ? null : moment.pictures.get(0);
            if (image != null) {
                images.add(image);
            }
        }
        user.extra.put("momentImages", images);
    }

    /** Newest first: everyone's, or one user's; a video under review only for its author. */
    private static List<Moment> visible(Store store, String uid, Store.User viewer) {
        List<Moment> all = new ArrayList<>();
        for (Store.User user : new ArrayList<>(store.users.values())) {
            if (uid == null || uid.equals(user.uid)) {
                for (Moment moment : moments(user)) {
                    if (moment.videoUrl == null || moment.videoStatus == 1 || moment.uid.equals(viewer.uid)) {
                        all.add(moment);
                    }
                }
            }
        }
        all.sort((a, b) -> Long.compare(b.id, a.id));
        return all;
    }

    private static Moment find(Store store, String id) {
        long momentId = parseLong(id);
        for (Store.User user : new ArrayList<>(store.users.values())) {
            for (Moment moment : moments(user)) {
                if (moment.id == momentId) {
                    return moment;
                }
            }
        }
        return null;
    }

    private static Moment momentOfComment(Store store, long commentId) {
        for (Store.User user : new ArrayList<>(store.users.values())) {
            for (Moment moment : moments(user)) {
                if (comment(moment, commentId) != null) {
                    return moment;
                }
            }
        }
        return null;
    }

    private static Comment comment(Moment moment, long id) {
        for (Comment comment : moment.comments) {
            if (comment.id == id) {
                return comment;
            }
        }
        return null;
    }

    private static Map<String, Object> json(Store store, Moment moment, Store.User viewer) {
        Store.User author = store.users.get(moment.uid);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", moment.id);
        data.put("uid", moment.uid);
        data.put("content", moment.content);
        data.put("nickname", author.nickname);
        data.put("avatar", author.headPic);
        data.put("gender", author.sex);
        data.put("age", age(author.birthday));
        data.put("constellation", constellation(author.birthday));
        data.put("auth", Boolean.TRUE.equals(author.extra.get("verified")));
        Object greeted = viewer.extra.get("greeted");
        data.put("greeted", greeted instanceof Collection && ((Collection<?>) greeted).contains(moment.uid));
        data.put("liked", moment.likers.contains(viewer.uid));
        data.put("province", moment.province);
        data.put("city", moment.city);
        data.put("likeCount", moment.likers.size());
        data.put("commentCount", moment.comments.size());
        data.put("viewCount", moment.views);
        data.put("publishTime", time(moment.createdAt));
        List<Object> images = new ArrayList<>();
        for (String url : moment.pictures) {
            Map<String, Object> image = new LinkedHashMap<>();
            image.put("url", url);
            image.put("thumbUrl", url);
            images.add(image);
        }
        data.put("images", images);
        if (moment.videoUrl != null) {
            Map<String, Object> video = new LinkedHashMap<>();
            video.put("url", moment.videoUrl);
            video.put("thumbUrl", moment.videoCover);
            video.put("status", moment.videoStatus);
            data.put("videoInfo", video);
        }
        return data;
    }

    /** A comment; with its first two replies and their count when withReplies. */
    private static Map<String, Object> json(Store store, Moment moment, Comment comment, boolean withReplies) {
        Store.User author = store.users.get(comment.uid);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("commentId", comment.id);
        data.put("userId", comment.uid);
        data.put("nickname", author.nickname);
        data.put("userName", author.nickname);
        data.put("avatar", author.headPic);
        data.put("sex", author.sex);
        data.put("age", age(author.birthday));
        data.put("commentTime", time(comment.createdAt));
        data.put("content", comment.text);
        Comment target = comment.replyToId == 0 ? null : comment(moment, comment.replyToId);
        if (target != null) {
            String name = store.users.get(target.uid).nickname;
            data.put("replyId", target.id);
            data.put("replyName", name);
            data.put("replyUserId", parseLong(target.uid));
            data.put("replyNickname", name);
        }
        if (withReplies) {
            List<Object> replies = new ArrayList<>();
            int count = 0;
            for (Comment reply : moment.comments) {
                if (reply.parentId == comment.id && count++ < 2) {
                    replies.add(json(store, moment, reply, false));
                }
            }
            data.put("subComments", replies);
            data.put("subCommentCount", count);
        }
        return data;
    }

    private static Map<String, Object> commentList(List<Object> comments) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("comments", comments);
        return data;
    }

    /** The bytes of a multipart request's file part, or null. */
    private static byte[] filePart(RecordedRequest request, String name) {
        String type = request.getHeader("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return null;
        }
        String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length());
        String body = request.getBody().clone().readString(StandardCharsets.ISO_8859_1);
        Pattern header = Pattern.compile("name=\"" + Pattern.quote(name) + "\"; filename=");
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int start = part.indexOf("\r\n\r\n");
            Matcher matcher = header.matcher(part);
            if (start >= 0 && matcher.find() && matcher.start() < start) {
                return part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    /** Serves the bytes under a new /files/ path; its url on this server. */
    private static String serve(Backend backend, byte[] bytes, String suffix) {
        String path = "/files/" + UUID.randomUUID() + suffix;
        String type = suffix.equals(".mp4") ? "video/mp4" : suffix.equals(".png") ? "image/png" : "image/jpeg";
        backend.route(path, (r, p) -> new MockResponse().setHeader("Content-Type", type)
                .setBody(new Buffer().write(bytes)));
        return Backend.base() + path;
    }

    /** A small picture of a colour picked by index. */
    static byte[] picture(int index) {
        try {
            BufferedImage image = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics graphics = image.getGraphics();
            graphics.setColor(Color.getHSBColor(index / 9f, 0.6f, 0.9f));
            graphics.fillRect(0, 0, 60, 60);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** "刚刚", "N分钟前", "N小时前", else the date. */
    private static String time(long at) {
        long minutes = (System.currentTimeMillis() - at) / 60_000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        }
        return new java.text.SimpleDateFormat("M月d日").format(new java.util.Date(at));
    }

    private static int age(String birthday) {
        LocalDate date = date(birthday);
        return date == null ? 0 : java.time.Period.between(date, LocalDate.now()).getYears();
    }

    private static String constellation(String birthday) {
        LocalDate date = date(birthday);
        if (date == null) {
            return "";
        }
        String[] names = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
        int[] firstDays = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        int month = date.getMonthValue() - 1;
        return date.getDayOfMonth() < firstDays[month] ? names[month] : names[(month + 1) % 12];
    }

    private static LocalDate date(String birthday) {
        try {
            return LocalDate.parse(birthday, DateTimeFormatter.ISO_LOCAL_DATE);
        } catch (Exception e) {
            return null;
        }
    }

    private static MockResponse notLoggedIn() {
        return Backend.fail(AccountRoutes.CODE_NOT_LOGIN, "请先登录");
    }

    private static MockResponse gone() {
        return Backend.fail(CODE_FAIL, "动态已删除");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
