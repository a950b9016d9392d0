// Stand-in for the app's backend at http://api.example, which can't be had here. Serves every endpoint of
// com.rennevan.app.api.ApiService from in-memory state (accounts with SMS codes and "sid" cookie sessions,
// feeds, comments, likes, favourites, votes, agents seeded from agents.json, feedback).
// Envelope {"status","info","data"}: "0000" success, "-0000" no session, other "00xx" failures with data null.
// JSON keys are the app's entity field names; create_time is seconds since the epoch, as a string.
package stubserver;

import com.google.gson.*;
import com.google.gson.reflect.TypeToken;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.*;

import javax.imageio.ImageIO;

public class Api {

    private static final int PAGE_SIZE = 10;
    /** Feed images: PhotoPicker strips exactly this prefix before sending keys back. */
    private static final String FEED_IMAGE_URL = "http://img.app.example/@";
    /** Avatars: EditInfoActivity strips exactly this prefix from the kept avatar. */
    private static final String AVATAR_URL = "http://cdn.photos.example/@";
    private static final String SHARE_URL = "http://share.example/";
    private static final String GONE = "内容不存在或已删除";
    private static final List<String> NEEDS_SESSION = Arrays.asList("/user/getinfo", "/user/updatebaseinfo",
            "/user/changepass", "/user/favor", "/user/getuserfeeds", "/user/myfavor", "/feed/postfeed",
            "/feed/islike", "/feed/option", "/comment/addcomment", "/comment/delcomment");

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Uploads uploads;

    private int nextUserId = 10001, nextFeedId = 1, nextCommentId = 1;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> userByPhone = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>(); // phone -> {code, type, expiry}
    private final Map<String, Feed> feeds = new LinkedHashMap<>();
    private final Map<String, Comment> comments = new LinkedHashMap<>(); // oldest first
    private final Map<String, Set<String>> likes = new HashMap<>(); // "f<feed id>"/"c<comment id>" -> user ids
    private final Map<String, List<String>> favors = new HashMap<>(); // user id -> feed ids, oldest first
    private final Map<String, Map<String, String>> votes = new HashMap<>(); // feed id -> user id -> "1"/"2"
    private final List<Feedback> feedbacks = new ArrayList<>();

    Api(Uploads uploads) {
        this.uploads = uploads;
    }

    static class User {
        String id, phone, password, username, authCode, agentType, position, desc, works, avatarKey = "";
        boolean complete;
        long createTime = now();
    }

    static class Feed {
        String id, catalogId, userId, type, title, desc, content, liveUrl = "";
        long createTime = now();
        final List<Map<String, Object>> files = new ArrayList<>();
    }

    static class Comment {
        String id, feedId, userId, toUserId, content;
        long createTime = now();
    }

    /** One Public/feedback submission. */
    public static class Feedback {
        public final String email;
        public final String content;

        Feedback(String email, String content) {
            this.email = email;
            this.content = content;
        }
    }

    synchronized String lastSmsCode(String phone) {
        return smsCodes.containsKey(phone) ? smsCodes.get(phone)[0] : null;
    }

    synchronized void endSessions() {
        sessions.clear();
    }

    synchronized List<Feedback> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    synchronized Reply handle(Req req) {
        String path = req.path.toLowerCase(Locale.ROOT);
        User me = req.sid == null ? null : sessions.get(req.sid);
        if (me == null && NEEDS_SESSION.contains(path)) return fail("-0000", "请先登录");
        String page = req.param("page");
        switch (path) {
            case "/auth/gettoken": return ok(uploads.newToken(365L * 24 * 3600));
            case "/public/checkandroidupdate": return checkUpdate();
            case "/public/sendsms": return sendSms(req.param("phone"), req.param("type"));
            case "/public/checkverify": return codeValid(req, null) ? ok("") : fail("0002", "验证码错误或已过期");
            case "/public/register": return register(req);
            case "/public/login": return login(req);
            case "/public/resetpass": return resetPass(req);
            case "/public/feedback": return feedback(req);
            case "/user/getinfo": return ok(userJson(me));
            case "/user/updatebaseinfo": return updateBaseInfo(me, req);
            case "/user/changepass": return changePass(me, req);
            case "/user/favor": return favor(me, req.param("feed_id"), req.param("type"));
            case "/user/getuserfeeds": return ok(page(feedsJson(feeds(null, me.id), me), page));
            case "/user/myfavor": return myFavor(me, page);
            case "/user/getotheruserinfo":
                User other = users.get(req.param("user_id"));
                return other == null ? fail("0007", "用户不存在") : ok(userJson(other));
            case "/agent/getlist": return agentList(req.param("type"));
            case "/agent/getagentfeeds":
                String author = req.param("other_user_id");
                if (!users.containsKey(author)) return fail("0007", "用户不存在");
                return ok(page(feedsJson(feeds(null, author), me), page));
            // Feed lists: index (home tab 0, "recommended") and getLastList (tab 2, latest) both give every
            // feed newest first; getList (tab 1, gossip) gives the feeds of catalog "2", newest first.
            case "/feed/index":
            case "/feed/getlastlist": return ok(page(feedsJson(feeds(null, null), me), page));
            case "/feed/getlist": return ok(page(feedsJson(feeds("2", null), me), page));
            case "/feed/postfeed": return postFeed(me, req);
            case "/feed/getfeeddetail":
                Feed feed = feeds.get(req.param("feed_id"));
                return feed == null ? fail("0007", GONE) : ok(feedJson(feed, me, true));
            case "/feed/islike": return like(me, req.param("type"), req.param("is_like"), req.param("obj_id"));
            case "/feed/option": return vote(me, req.param("feed_id"), req.param("type"));
            case "/comment/addcomment": return addComment(me, req);
            case "/comment/delcomment": return delComment(me, req.param("comment_id"));
            case "/comment/getcommentlist": return commentList(me, req);
            default:
                Reply reply = fail("0404", "接口不存在");
                reply.code = 404;
                return reply;
        }
    }

    // ---- accounts ----

    private Reply sendSms(String phone, String type) {
        if (phone.isEmpty() || !type.equals("1") && !type.equals("2")) return fail("0001", "参数不完整");
        if (type.equals("1") && userByPhone.containsKey(phone)) return fail("0003", "该手机号已注册");
        if (type.equals("2") && !userByPhone.containsKey(phone)) return fail("0004", "该手机号未注册");
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        smsCodes.put(phone, new String[]{code, type, String.valueOf(now() + 600)});
        System.out.println("[stub server] SMS code for " + phone + ": " + code);
        return ok("", "验证码已发送");
    }

    /** The request's code for its phone; checkVerify passes type null and leaves the code in place. */
    private boolean codeValid(Req req, String type) {
        String[] sms = smsCodes.get(req.param("phone"));
        return sms != null && sms[0].equals(req.param("code")) && Long.parseLong(sms[2]) > now()
                && (type == null || type.equals(sms[1]));
    }

    private Reply register(Req req) {
        String phone = req.param("phone");
        if (phone.isEmpty() || req.param("password").isEmpty()) return fail("0001", "参数不完整");
        if (userByPhone.containsKey(phone)) return fail("0003", "该手机号已注册");
        if (!codeValid(req, "1")) return fail("0002", "验证码错误或已过期");
        smsCodes.remove(phone);
        User user = newUser("用户" + phone.substring(Math.max(0, phone.length() - 4)));
        user.phone = phone;
        user.password = req.param("password");
        userByPhone.put(phone, user);
        return startSession(user);
    }

    private Reply login(Req req) {
        User user = userByPhone.get(req.param("phone"));
        if (user == null || !user.password.equals(req.param("password"))) return fail("0005", "手机号或密码错误");
        return startSession(user);
    }

    private Reply startSession(User user) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, user);
        Reply reply = ok(userJson(user));
        reply.headers.put("Set-Cookie", "sid=" + sid + "; Path=/");
        return reply;
    }

    private Reply resetPass(Req req) {
        User user = userByPhone.get(req.param("phone"));
        if (user == null) return fail("0004", "该手机号未注册");
        if (req.param("password").isEmpty()) return fail("0001", "参数不完整");
        if (!codeValid(req, "2")) return fail("0002", "验证码错误或已过期");
        smsCodes.remove(user.phone);
        user.password = req.param("password");
        return ok("密码已重置，请重新登录");
    }

    private Reply feedback(Req req) {
        if (req.param("content").trim().isEmpty()) return fail("0001", "反馈内容不能为空");
        feedbacks.add(new Feedback(req.param("email"), req.param("content")));
        return ok("感谢您的反馈");
    }

    /** The offered version comes from -Dstub.version.code (default "1"); -Dstub.version.force=1 forces it. */
    private Reply checkUpdate() {
        String code = System.getProperty("stub.version.code", "1");
        String force = "1".equals(System.getProperty("stub.version.force", "0")) ? "1" : "0";
        return ok(map("code", code, "is_update", force, "desc", "新版本 " + code,
                "url", "http://download.example/app-" + code + ".apk"));
    }

    private Reply updateBaseInfo(User me, Req req) {
        if (req.param("type").equals("1")) {
            if (req.param("username").trim().isEmpty()) return fail("0001", "昵称不能为空");
            me.username = req.param("username").trim();
        }
        String key = req.param("avator"); // a new upload key, or the kept avatar URL
        if (key.startsWith("http") && key.contains("/@")) key = key.substring(key.indexOf("/@") + 2);
        if (!key.isEmpty()) me.avatarKey = key;
        me.complete = true;
        return ok(userJson(me));
    }

    private Reply changePass(User me, Req req) {
        if (!me.password.equals(req.param("old_password"))) return fail("0006", "原密码错误");
        if (req.param("new_password").isEmpty()) return fail("0001", "参数不完整");
        me.password = req.param("new_password");
        return ok("密码修改成功");
    }

    private User newUser(String username) {
        User user = new User();
        user.id = String.valueOf(nextUserId++);
        user.username = username;
        user.authCode = UUID.randomUUID().toString().replace("-", "");
        users.put(user.id, user);
        return user;
    }

    /** points: 10 per feed, 2 per comment; the level name follows the points. */
    private Map<String, Object> userJson(User u) {
        int points = 10 * feeds(null, u.id).size();
        for (Comment c : comments.values()) points += c.userId.equals(u.id) ? 2 : 0;
        return map("id", u.id, "username", u.username, "avator", avatar(u), "points", String.valueOf(points),
                "auth_code", u.authCode, "is_complete", u.complete ? "1" : "0",
                "level_name", points < 50 ? "见习探员" : points < 200 ? "探员" : "资深探员",
                "qr_code", SHARE_URL + "qr/" + u.id, "share_url", SHARE_URL + "user/" + u.id,
                "create_time", String.valueOf(u.createTime), "is_agent", u.agentType != null ? "1" : "0",
                "agent_info", u.agentType != null ? agentJson(u) : null);
    }

    private static String avatar(User u) {
        return u.avatarKey.isEmpty() ? "" : AVATAR_URL + u.avatarKey;
    }

    // ---- agents ----

    private Reply agentList(String type) {
        List<Object> list = new ArrayList<>();
        for (User u : users.values()) {
            if (type.equals(u.agentType)) list.add(agentJson(u));
        }
        return ok(list);
    }

    private Map<String, Object> agentJson(User u) {
        return map("user_id", u.id, "username", u.username, "avator", avatar(u), "position", u.position,
                "desc", u.desc, "works", u.works, "qr_code", SHARE_URL + "qr/" + u.id);
    }

    // ---- feeds ----

    private Reply postFeed(User me, Req req) {
        String type = req.param("type");
        String content = req.param("content").trim();
        List<String> keys = new ArrayList<>();
        try {
            if (!req.param("files").isEmpty()) {
                keys = gson.fromJson(req.param("files"), new TypeToken<List<String>>() { }.getType());
            }
        } catch (JsonParseException e) {
            return fail("0001", "图片参数错误");
        }
        if (!Arrays.asList("1", "2", "3").contains(type)) return fail("0001", "发布类型错误");
        if (type.equals("1") && content.isEmpty() && keys.isEmpty() || !type.equals("1") && content.isEmpty()
                || type.equals("2") && req.param("title").trim().isEmpty()) {
            return fail("0001", "内容不能为空");
        }
        Feed feed = newFeed(me, req.param("catalog_id"), type, req.param("title"), req.param("desc"),
                req.param("content"));
        for (String key : keys) feed.files.add(imgInfo(key));
        return ok(map("feed_id", feed.id), "发布成功");
    }

    private Feed newFeed(User author, String catalogId, String type, String title, String desc, String content) {
        Feed feed = new Feed();
        feed.id = String.valueOf(nextFeedId++);
        feed.userId = author.id;
        feed.catalogId = catalogId;
        feed.type = type;
        feed.title = title;
        feed.desc = desc;
        feed.content = content;
        feeds.put(feed.id, feed);
        return feed;
    }

    /** img_width / img_height: the pixel size of the stored upload, "0" when it is no readable image. */
    private Map<String, Object> imgInfo(String key) {
        int[] size = uploads.imageSize(key);
        return map("img_url", FEED_IMAGE_URL + key, "img_width", size == null ? "0" : String.valueOf(size[0]),
                "img_height", size == null ? "0" : String.valueOf(size[1]));
    }

    /** Feeds newest first (ties: newer id first), optionally of one catalog and/or one author. */
    private List<Feed> feeds(String catalogId, String userId) {
        List<Feed> list = new ArrayList<>();
        for (Feed f : feeds.values()) {
            if ((catalogId == null || catalogId.equals(f.catalogId)) && (userId == null || userId.equals(f.userId))) {
                list.add(f);
            }
        }
        list.sort((a, b) -> a.createTime != b.createTime ? Long.compare(b.createTime, a.createTime)
                : Integer.compare(Integer.parseInt(b.id), Integer.parseInt(a.id)));
        return list;
    }

    private List<Object> feedsJson(List<Feed> list, User viewer) {
        List<Object> out = new ArrayList<>();
        for (Feed f : list) out.add(feedJson(f, viewer, false));
        return out;
    }

    private Map<String, Object> feedJson(Feed f, User viewer, boolean detail) {
        User author = users.get(f.userId);
        Map<String, String> fv = votes.computeIfAbsent(f.id, k -> new HashMap<>());
        String vote = viewer == null ? null : fv.get(viewer.id);
        List<Comment> all = commentsOf(f.id);
        Map<String, Object> m = map("id", f.id, "catalog_id", f.catalogId, "user_id", f.userId, "title", f.title,
                "content", f.content, "type", f.type, "create_time", String.valueOf(f.createTime),
                "is_favor", viewer != null && favorsOf(viewer).contains(f.id) ? "1" : "0",
                "username", author.username, "avator", avatar(author),
                "like_nums", String.valueOf(likers("f" + f.id).size()),
                "yes_nums", String.valueOf(Collections.frequency(fv.values(), "1")),
                "no_nums", String.valueOf(Collections.frequency(fv.values(), "2")),
                "comment_nums", String.valueOf(all.size()), "option_log", vote == null ? "" : vote,
                "share_url", SHARE_URL + "feed/" + f.id, "live_url", f.liveUrl, "desc", f.desc,
                "is_like", viewer != null && likers("f" + f.id).contains(viewer.id) ? "1" : "0",
                "files", f.files, "pic_info", f.files.isEmpty() ? null : f.files.get(0));
        if (detail) {
            // hot: up to 3 liked comments, most liked first; normal: the 10 newest of the others
            List<Comment> hot = hotComments(all);
            hot = hot.subList(0, Math.min(3, hot.size()));
            List<Comment> normal = new ArrayList<>(all);
            normal.removeAll(hot);
            m.put("hot_comment_info", commentsJson(hot, viewer));
            m.put("nomal_comment_info", commentsJson(normal.subList(0, Math.min(PAGE_SIZE, normal.size())), viewer));
        }
        return m;
    }

    /** User/favor: type "1" adds (again: moves it to the front), "2" removes. */
    private Reply favor(User me, String feedId, String type) {
        if (!feeds.containsKey(feedId)) return fail("0007", GONE);
        if (!type.equals("1") && !type.equals("2")) return fail("0001", "参数错误");
        favorsOf(me).remove(feedId);
        if (type.equals("1")) favorsOf(me).add(feedId);
        return ok("", type.equals("1") ? "收藏成功" : "已取消收藏");
    }

    private Reply myFavor(User me, String page) {
        List<Feed> list = new ArrayList<>();
        for (String id : favorsOf(me)) {
            if (feeds.containsKey(id)) list.add(0, feeds.get(id));
        }
        return ok(page(feedsJson(list, me), page));
    }

    private List<String> favorsOf(User user) {
        return favors.computeIfAbsent(user.id, k -> new ArrayList<>());
    }

    /** Feed/isLike: wire keys type ("1" feed, "2" comment), is_like ("1" like, "2" unlike), to_user_id, obj_id. */
    private Reply like(User me, String type, String isLike, String objId) {
        boolean exists = type.equals("1") ? feeds.containsKey(objId) : type.equals("2") && comments.containsKey(objId);
        if (!exists) return fail("0007", GONE);
        Set<String> set = likers((type.equals("1") ? "f" : "c") + objId);
        if (isLike.equals("1")) {
            set.add(me.id);
        } else if (isLike.equals("2")) {
            set.remove(me.id);
        } else {
            return fail("0001", "参数错误");
        }
        return ok("");
    }

    private Set<String> likers(String objKey) {
        return likes.computeIfAbsent(objKey, k -> new HashSet<>());
    }

    /** Feed/option: a yes ("1") / no ("2") vote; the same vote again changes nothing, the other one moves it. */
    private Reply vote(User me, String feedId, String type) {
        if (!feeds.containsKey(feedId)) return fail("0007", GONE);
        if (!type.equals("1") && !type.equals("2")) return fail("0001", "参数错误");
        votes.computeIfAbsent(feedId, k -> new HashMap<>()).put(me.id, type);
        return ok("");
    }

    // ---- comments ----

    /** to_user_id names the user replied to; "" (or an unknown id) makes a top-level comment, stored as "0". */
    private Reply addComment(User me, Req req) {
        Feed feed = feeds.get(req.param("feed_id"));
        if (feed == null) return fail("0007", GONE);
        if (req.param("content").trim().isEmpty()) return fail("0001", "评论内容不能为空");
        Comment c = new Comment();
        c.id = String.valueOf(nextCommentId++);
        c.feedId = feed.id;
        c.userId = me.id;
        c.toUserId = users.containsKey(req.param("to_user_id")) ? req.param("to_user_id") : "0";
        c.content = req.param("content");
        comments.put(c.id, c);
        return ok("", "评论成功");
    }

    private Reply delComment(User me, String commentId) {
        Comment c = comments.get(commentId);
        if (c == null) return fail("0007", GONE);
        if (!c.userId.equals(me.id)) return fail("0008", "只能删除自己的评论");
        comments.remove(commentId);
        likes.remove("c" + commentId);
        return ok("", "删除成功");
    }

    /** All comments of the feed newest first (is_hot "1": liked ones, most liked first), 10 a page. */
    private Reply commentList(User me, Req req) {
        if (!feeds.containsKey(req.param("feed_id"))) return fail("0007", GONE);
        List<Comment> list = commentsOf(req.param("feed_id"));
        return ok(page(commentsJson(req.param("is_hot").equals("1") ? hotComments(list) : list, me),
                req.param("page")));
    }

    /** Comments of a feed, newest first. */
    private List<Comment> commentsOf(String feedId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (c.feedId.equals(feedId)) list.add(0, c);
        }
        return list;
    }

    /** Comments with at least one like, most liked first. */
    private List<Comment> hotComments(List<Comment> all) {
        List<Comment> hot = new ArrayList<>();
        for (Comment c : all) {
            if (!likers("c" + c.id).isEmpty()) hot.add(c);
        }
        hot.sort((a, b) -> Integer.compare(likers("c" + b.id).size(), likers("c" + a.id).size()));
        return hot;
    }

    private List<Object> commentsJson(List<Comment> list, User viewer) {
        List<Object> out = new ArrayList<>();
        for (Comment c : list) {
            User author = users.get(c.userId);
            User to = users.get(c.toUserId);
            out.add(map("id", c.id, "feed_id", c.feedId, "user_id", c.userId, "username", author.username,
                    "avator", avatar(author), "content", c.content, "to_user_id", c.toUserId,
                    "to_username", to == null ? "" : to.username, "create_time", String.valueOf(c.createTime),
                    "position", author.position == null ? "" : author.position,
                    "is_like", viewer != null && likers("c" + c.id).contains(viewer.id) ? "1" : "0",
                    "like_nums", String.valueOf(likers("c" + c.id).size())));
        }
        return out;
    }

    // ---- seed data ----

    /** Loads the agents (users with is_agent "1", which the app cannot create) and some feeds of theirs. */
    synchronized void loadSeed(File file) throws IOException {
        if (!file.exists()) {
            System.err.println("[stub server] no seed file " + file.getAbsolutePath() + ": no agents");
            return;
        }
        JsonObject root;
        try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            root = gson.fromJson(reader, JsonObject.class);
        }
        List<User> agents = new ArrayList<>();
        for (JsonElement e : root.getAsJsonArray("agents")) {
            JsonObject a = e.getAsJsonObject();
            User u = newUser(text(a, "username"));
            u.agentType = text(a, "type");
            u.position = text(a, "position");
            u.desc = text(a, "desc");
            u.works = text(a, "works");
            u.complete = true;
            u.avatarKey = "/seed/avatar_" + u.id + ".jpg";
            uploads.put(u.avatarKey, picture(120, 120, agents.size()));
            agents.add(u);
        }
        for (JsonElement e : root.getAsJsonArray("feeds")) {
            JsonObject f = e.getAsJsonObject();
            Feed feed = newFeed(agents.get(f.get("agent").getAsInt()), text(f, "catalog_id"), text(f, "type"),
                    text(f, "title"), text(f, "desc"), text(f, "content"));
            feed.liveUrl = text(f, "live_url");
            feed.createTime -= f.has("ago_minutes") ? f.get("ago_minutes").getAsLong() * 60 : 0;
            for (JsonElement size : f.has("images") ? f.getAsJsonArray("images") : new JsonArray()) {
                String key = "/seed/feed_" + feed.id + "_" + feed.files.size() + ".jpg";
                JsonArray wh = size.getAsJsonArray();
                uploads.put(key, picture(wh.get(0).getAsInt(), wh.get(1).getAsInt(), feed.files.size() + 3));
                feed.files.add(imgInfo(key));
            }
        }
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) ? o.get(name).getAsString() : "";
    }

    /** A plain coloured JPEG of the given size, so the image host has real pictures for seeded content. */
    private static byte[] picture(int width, int height, int shade) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((shade * 0.13f) % 1f, 0.5f, 0.9f));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        g.fillOval(width / 4, height / 4, width / 2, height / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    // ---- envelope, paging, helpers ----

    /** Page is 1-based, 10 per page, [] past the end. */
    private static List<Object> page(List<Object> all, String pageParam) {
        int page = pageParam.matches("\\d{1,9}") ? Math.max(1, Integer.parseInt(pageParam)) : 1;
        int from = (page - 1) * PAGE_SIZE;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private Reply ok(Object data) {
        return ok(data, "");
    }

    private Reply ok(Object data, String info) {
        return Reply.text(200, "application/json; charset=utf-8", gson.toJson(map("status", "0000", "info", info, "data", data)));
    }

    private Reply fail(String status, String info) {
        return Reply.text(200, "application/json; charset=utf-8", gson.toJson(map("status", status, "info", info, "data", null)));
    }
}
