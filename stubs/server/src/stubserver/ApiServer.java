/*
 * Stand-in for the app's HTTP API server: every endpoint the app calls (paths, parameters and JSON as the app
 * sends and parses them), answered from in-memory state seeded from stubs/server/seed.json. Its log is the SMS gateway.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import stubserver.Req.ApiError;
import stubserver.State.Activity;
import stubserver.State.Comment;
import stubserver.State.Message;
import stubserver.State.Paper;
import stubserver.State.Topic;
import stubserver.State.Upload;
import stubserver.State.User;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;

public class ApiServer {

    public volatile State state;
    private final HttpServer http;
    private final ExecutorService executor;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();

    private ApiServer(State state, int port) throws IOException {
        this.state = state;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(seed(), port);
    }

    private static State seed() throws IOException {
        return State.load(System.getProperty("stubserver.seed", "stubs/server/seed.json"));
    }

    /** Starts again from the seed data, keeping the address. */
    public void reset() throws IOException {
        state = seed();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println(server.getBaseUrl());
    }

    // ---------------------------------------------------------------- plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                path = path.substring(4);
            }
            Req r = new Req(ex, getBaseUrl());
            // Any non-empty code gets a token here, and appid, secret and grant_type are never
            // read; WeChat's own endpoint checks them and accepts only a code it has issued.
            if (path.startsWith("/file/") && !path.equals("/file/upload")) {
                Upload u;
                synchronized (state) {
                    u = state.uploads.get(path.substring(6));
                }
                send(ex, u == null ? 404 : 200, u == null ? "text/plain" : u.contentType,
                        u == null ? "not found".getBytes(StandardCharsets.UTF_8) : u.bytes);
            } else if (path.startsWith("/share/")) {
                Topic t;
                synchronized (state) {
                    t = state.topics.get(path.substring(7));
                }
                String html = "<html><head><meta charset=\"utf-8\"></head><body>"
                        + (t == null ? "段子不存在" : (t.content == null ? "" : t.content.replace("<", "&lt;"))
                        + (t.image == null ? "" : "<br><img src=\"" + r.url(t.image) + "\">")) + "</body></html>";
                send(ex, t == null ? 404 : 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/sns/oauth2/access_token")) {
                JsonObject o = new JsonObject();
                String code = r.p("code");
                if (code == null || code.isEmpty()) {
                    o.addProperty("errcode", 40029);
                    o.addProperty("errmsg", "invalid code");
                } else {
                    o.addProperty("access_token", "at-" + code);
                    o.addProperty("expires_in", 7200);
                    o.addProperty("refresh_token", "rt-" + code);
                    o.addProperty("openid", "wx-" + code);
                    o.addProperty("scope", "snsapi_userinfo");
                }
                sendJson(ex, o);
            } else {
                JsonElement data;
                synchronized (state) {
                    String uid = r.sessionId == null ? null : state.sessions.get(r.sessionId);
                    r.viewer = uid == null ? null : state.users.get(uid);
                    data = route(path, r);
                }
                sendJson(ex, envelope(200, "成功", data));
            }
        } catch (ApiError e) {
            sendJson(ex, envelope(e.code, e.getMessage(), JsonNull.INSTANCE));
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, envelope(500, "服务器错误", JsonNull.INSTANCE));
        }
    }

    private JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("moreInfo", msg);
        o.add("data", data);
        return o;
    }

    private void sendJson(HttpExchange ex, JsonElement json) throws IOException {
        send(ex, 200, "application/json;charset=UTF-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonElement route(String path, Req r) {
        switch (path) {
            case "/user/sms": return sms(r);
            case "/user/checkCode": return b(r.need("code").equals(state.lastCodes.get(r.need("phone"))));
            case "/user/register": return register(r);
            case "/user/resetPwd": return resetPwd(r);
            case "/user/modifyPwd": return modifyPwd(r);
            case "/user/login": return login(r);
            case "/user/update": return updateUser(r);
            case "/user/info": return user(userOr404(r.need("userId")), r);
            case "/user/follow": return followUser(r, true);
            case "/user/unfollow": return followUser(r, false);
            case "/user/submitList": return svos(cursor(submitted(userOr404(r.need("userId")), r), r, "type"), r);
            case "/user/collectList": return svos(cursor(collected(userOr404(r.need("userId")).id), r, "type"), r);
            case "/user/commentList": return mineComments(userOr404(r.need("userId")).id, r);
            case "/user/search": return searchUser(r);
            case "/topic/list": return topicList(r);
            case "/topic/attentionList": return attentionList(r);
            case "/topic/mineList": return mineList(r.me(), r);
            case "/topic/collectionList": return svos(cursor(collected(r.me().id), r, "pageType"), r);
            case "/topic/messageList": return messageList(r);
            case "/topic/save": return saveTopic(r);
            case "/topic/praise": return praiseOrTread(r, true);
            case "/topic/tread": return praiseOrTread(r, false);
            case "/topic/collection": return collect(r);
            case "/topic/comment": return comment(r);
            case "/topic/report": return report(r);
            case "/topic/checkList": return checkList(r);
            case "/topic/check": return check(r);
            case "/comment/list": return commentList(r);
            case "/comment/praise": return commentPraise(r);
            case "/comment/mineList": return mineComments(r.me().id, r);
            case "/activity/list": return activities(state.activities.values(), r);
            case "/activity/topics": return activityTopics(r);
            case "/activity/follow": return followActivity(r, true);
            case "/activity/unfollow": return followActivity(r, false);
            case "/activity/followList": return activityFollowList(r);
            case "/activity/relate": return relate(r);
            case "/file/upload": return upload(r);
            case "/feedback": return feedback(r);
            case "/android/checkUpdate": return checkUpdate(r);
            case "/android/checkVersion": return checkVersion();
            default: throw new ApiError(404, "接口不存在");
        }
    }

    // ---------------------------------------------------------------- users and sessions

    private JsonElement sms(Req r) {
        String phone = phone(r);
        boolean forgot = r.i("type", 0) == 1;
        User u = userByPhone(phone);
        if (forgot && u == null) {
            throw new ApiError(404, "该手机号未注册");
        }
        if (!forgot && u != null) {
            throw new ApiError(403, "手机号已注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        state.lastCodes.put(phone, code);
        // The code is only printed to standard output and no text message is sent, so a client of
        // this stub has to read the code from this log.
        System.out.println("SMS to " + phone + ": " + code);
        return b(true);
    }

    private JsonElement register(Req r) {
        String phone = phone(r);
        String password = r.need("password");
        checkCode(phone, r.need("code"));
        User u = userByPhone(phone);
        if (r.i("type", 0) == 1) {
            if (u == null) {
                throw new ApiError(404, "该手机号未注册");
            }
            u.password = password;
        } else {
            if (u != null) {
                throw new ApiError(403, "手机号已注册");
            }
            u = newUser("用户" + phone.substring(7));
            u.phone = phone;
            u.password = password;
        }
        state.lastCodes.remove(phone);
        startSession(r, u);
        return b(true);
    }

    private JsonElement resetPwd(Req r) {
        String phone = phone(r);
        String passwd = r.need("passwd");
        checkCode(phone, r.need("code"));
        User u = userByPhone(phone);
        if (u == null) {
            throw new ApiError(404, "该手机号未注册");
        }
        u.password = passwd;
        state.lastCodes.remove(phone);
        return b(true);
    }

    private JsonElement modifyPwd(Req r) {
        User me = r.me();
        String phone = r.p("phone");
        if (phone != null && !phone.equals(me.phone)) {
            throw new ApiError(403, "手机号与当前账号不符");
        }
        me.password = r.need("passwd");
        return b(true);
    }

    private JsonElement login(Req r) {
        int type = r.i("type", 1);
        User u;
        if (type == 1) {
            u = userByPhone(r.need("userName"));
            if (u == null) {
                throw new ApiError(404, "该手机号未注册");
            }
            if (!r.need("passWord").equalsIgnoreCase(u.password)) {
                throw new ApiError(403, "密码错误");
            }
        } else if (type >= 2 && type <= 4) {
            String uid = r.need(type == 2 ? "uid" : "openId");
            String key = type + ":" + uid;
            u = null;
            for (User x : state.users.values()) {
                if (key.equals(x.thirdKey)) {
                    u = x;
                }
            }
            if (u == null) {
                String tail = uid.length() > 6 ? uid.substring(uid.length() - 6) : uid;
                u = newUser(new String[]{"微博", "QQ", "微信"}[type - 2] + "用户" + tail);
                u.thirdKey = key;
            }
        } else {
            throw new ApiError(400, "不支持的登录方式");
        }
        startSession(r, u);
        return user(u, r);
    }

    private JsonElement updateUser(Req r) {
        User me = r.me();
        if (r.p("nick") != null) {
            String nick = r.need("nick");
            for (User x : state.users.values()) {
                if (x != me && nick.equals(x.nick)) {
                    throw new ApiError(403, "昵称已被使用");
                }
            }
            me.nick = nick;
        }
        if (r.p("sign") != null) {
            me.sign = r.p("sign").trim();
        }
        if (r.p("avatar") != null) {
            me.avatar = filePath(r.need("avatar"));
        }
        return user(me, r);
    }

    private JsonElement followUser(Req r, boolean follow) {
        User me = r.me();
        User u = userOr404(r.need("userId"));
        if (u == me) {
            throw new ApiError(400, "不能关注自己");
        }
        Set<String> set = state.follows.computeIfAbsent(me.id, k -> new LinkedHashSet<>());
        if (follow) {
            set.add(u.id);
        } else {
            set.remove(u.id);
        }
        return b(true);
    }

    private JsonElement searchUser(Req r) {
        String nick = r.p("nick") == null ? "" : r.p("nick").trim();
        JsonArray a = new JsonArray();
        for (User u : page(filter(state.users.values(), u -> !nick.isEmpty() && u.nick != null && u.nick.contains(nick)), r)) {
            a.add(user(u, r));
        }
        return a;
    }

    private String phone(Req r) {
        String phone = r.need("phone");
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError(400, "手机号格式不正确");
        }
        return phone;
    }

    private void checkCode(String phone, String code) {
        if (!code.equals(state.lastCodes.get(phone))) {
            throw new ApiError(400, "验证码错误");
        }
    }

    private User userByPhone(String phone) {
        for (User u : state.users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private User userOr404(String id) {
        User u = state.users.get(id);
        if (u == null) {
            throw new ApiError(404, "用户不存在");
        }
        return u;
    }

    private User newUser(String nick) {
        User u = new User();
        u.id = String.valueOf(state.nextId());
        u.nick = nick;
        u.sign = "";
        state.users.put(u.id, u);
        return u;
    }

    private void startSession(Req r, User u) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        state.sessions.put(sid, u.id);
        r.ex.getResponseHeaders().add("Set-Cookie", "SESSIONID=" + sid + "; Path=/");
        r.viewer = u;
    }

    // ---------------------------------------------------------------- topics

    private JsonElement topicList(Req r) {
        String type = r.p("type") == null ? "NEW" : r.p("type");
        Predicate<Topic> p;
        if (type.equals("RECOMMEND")) {
            p = t -> t.recFlag == 1;
        } else if (type.equals("HOT")) {
            p = t -> t.hotFlag == 1;
        } else if (type.equals("NEW")) {
            p = t -> true;
        } else {
            throw new ApiError(400, "列表类型错误");
        }
        r.topicType = type;
        return svos(cursor(topics(t -> t.auditState == 1 && p.test(t)), r, "pageType"), r);
    }

    private JsonElement attentionList(Req r) {
        Set<String> followed = state.follows.get(r.me().id);
        return svos(cursor(topics(t -> t.auditState == 1 && followed != null && followed.contains(t.userId)), r, "pageType"), r);
    }

    private JsonElement mineList(User me, Req r) {
        List<Topic> list = topics(t -> t.userId.equals(me.id));
        list.sort(Comparator.comparingLong((Topic t) -> t.sortId).reversed());
        return svos(page(list, r), r);
    }

    private List<Topic> submitted(User u, Req r) {
        boolean own = r.viewer == u;
        return topics(t -> t.userId.equals(u.id) && (own || t.auditState == 1));
    }

    private List<Topic> collected(String userId) {
        Map<String, Long> m = state.collections.get(userId);
        return topics(t -> m != null && m.containsKey(t.id));
    }

    private JsonElement saveTopic(Req r) {
        User me = r.me();
        String content = r.p("content") == null ? "" : r.p("content").trim();
        List<String> imgs = new ArrayList<>();
        for (String img : r.list("imgs")) {
            imgs.add(filePath(img));
        }
        if (content.isEmpty() && imgs.isEmpty()) {
            throw new ApiError(400, "内容不能为空");
        }
        String actId = r.p("activityId");
        if (actId != null && !actId.isEmpty() && !state.activities.containsKey(actId)) {
            throw new ApiError(404, "活动不存在");
        }
        Topic t = new Topic();
        t.id = String.valueOf(state.nextId());
        long sort = 0;
        for (Topic x : state.topics.values()) {
            sort = Math.max(sort, x.sortId);
        }
        t.sortId = sort + 1;
        t.userId = me.id;
        t.content = content;
        t.imgs = imgs;
        t.image = imgs.isEmpty() ? null : imgs.get(0);
        t.tags = r.list("tags");
        t.activityId = actId == null || actId.isEmpty() ? null : actId;
        t.auditState = 0;
        t.createTime = t.updateTime = System.currentTimeMillis();
        state.topics.put(t.id, t);
        return topic(t, r);
    }

    private JsonElement praiseOrTread(Req r, boolean praise) {
        User me = r.me();
        Topic t = topicOr404(r.need("id"));
        if (t.praisedBy.contains(me.id)) {
            throw new ApiError(403, "已经赞过了");
        }
        if (t.treadBy.contains(me.id)) {
            throw new ApiError(403, "已经踩过了");
        }
        if (praise) {
            t.praisedBy.add(me.id);
            t.faverNum++;
            message(t.userId, me, t, 2, "赞了你的段子");
        } else {
            t.treadBy.add(me.id);
            t.treadNum++;
        }
        return svo(t, r);
    }

    private JsonElement collect(Req r) {
        User me = r.me();
        Topic t = topicOr404(r.need("id"));
        Map<String, Long> m = state.collections.computeIfAbsent(me.id, k -> new LinkedHashMap<>());
        if ("true".equals(r.need("collection"))) {
            m.put(t.id, System.currentTimeMillis());
        } else {
            m.remove(t.id);
        }
        return b(true);
    }

    private JsonElement comment(Req r) {
        User me = r.me();
        Topic t = topicOr404(r.need("id"));
        String content = r.p("content") == null ? "" : r.p("content").trim();
        if (content.isEmpty()) {
            throw new ApiError(400, "评论内容不能为空");
        }
        Comment c = new Comment();
        c.id = state.nextId();
        c.topicId = t.id;
        c.userId = me.id;
        c.content = content;
        c.createTime = System.currentTimeMillis();
        state.comments.put(c.id, c);
        message(t.userId, me, t, 1, content);
        return mineComment(c, r);
    }

    private JsonElement report(Req r) {
        User me = r.me();
        Topic t = topicOr404(r.need("id"));
        if (!t.reportedBy.add(me.id)) {
            throw new ApiError(403, "已经举报过了");
        }
        return b(true);
    }

    private JsonElement checkList(Req r) {
        User me = r.me();
        List<Topic> waiting = topics(t -> t.auditState == 0 && !t.userId.equals(me.id)
                && !t.votes.containsKey(me.id) && !t.reportedBy.contains(me.id));
        return waiting.isEmpty() ? JsonNull.INSTANCE : topic(waiting.get(0), r);
    }

    private JsonElement check(Req r) {
        User me = r.me();
        Topic t = topicOr404(r.need("id"));
        if (t.userId.equals(me.id)) {
            throw new ApiError(403, "不能审核自己的段子");
        }
        if (t.auditState != 0) {
            throw new ApiError(403, "该段子已审核");
        }
        if (t.votes.containsKey(me.id)) {
            throw new ApiError(403, "已经审核过了");
        }
        t.votes.put(me.id, "true".equals(r.need("funny")));
        int yes = 0, no = 0;
        for (boolean v : t.votes.values()) {
            if (v) {
                yes++;
            } else {
                no++;
            }
        }
        if (yes >= state.reviewVotes || no >= state.reviewVotes) {
            t.auditState = yes >= state.reviewVotes ? 1 : 2;
            t.auditTime = t.updateTime = System.currentTimeMillis();
        }
        return b(true);
    }

    private JsonElement messageList(Req r) {
        User me = r.me();
        List<Message> mine = filter(state.messages, m -> m.ownerId.equals(me.id));
        JsonArray a = new JsonArray();
        for (Message m : cursor(mine, m -> m.id, r, "pageType")) {
            User from = state.users.get(m.fromUserId);
            JsonObject msg = new JsonObject();
            msg.addProperty("id", m.id);
            msg.addProperty("type", m.type);
            msg.addProperty("userAvatar", r.url(from.avatar));
            msg.addProperty("userNick", from.nick);
            msg.addProperty("createTime", m.createTime);
            msg.addProperty("content", m.content);
            JsonObject o = new JsonObject();
            o.add("object", svo(state.topics.get(m.topicId), r));
            o.add("userMsg", msg);
            a.add(o);
        }
        return a;
    }

    private void message(String ownerId, User from, Topic t, int type, String content) {
        if (ownerId.equals(from.id)) {
            return;
        }
        Message m = new Message();
        m.id = state.nextId();
        m.ownerId = ownerId;
        m.fromUserId = from.id;
        m.topicId = t.id;
        m.type = type;
        m.content = content;
        m.createTime = System.currentTimeMillis();
        state.messages.add(m);
    }

    private Topic topicOr404(String id) {
        Topic t = state.topics.get(id);
        if (t == null) {
            throw new ApiError(404, "段子不存在");
        }
        return t;
    }

    private List<Topic> topics(Predicate<Topic> p) {
        return filter(state.topics.values(), p);
    }

    private static <T> List<T> filter(Collection<T> all, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T t : all) {
            if (p.test(t)) {
                out.add(t);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- comments

    private JsonElement commentList(Req r) {
        Topic t = topicOr404(r.need("id"));
        JsonArray a = new JsonArray();
        for (Comment c : cursor(comments(c -> c.topicId.equals(t.id)), c -> c.id, r, "pageType")) {
            a.add(comment(c, r));
        }
        return a;
    }

    private JsonElement commentPraise(Req r) {
        User me = r.me();
        Comment c = state.comments.get(r.l("id", -1));
        if (c == null) {
            throw new ApiError(404, "评论不存在");
        }
        if (!c.praisedBy.add(me.id)) {
            throw new ApiError(403, "已经赞过了");
        }
        c.faverNum++;
        message(c.userId, me, state.topics.get(c.topicId), 3, "赞了你的评论：" + c.content);
        return b(true);
    }

    private JsonElement mineComments(String userId, Req r) {
        List<Comment> list = comments(c -> c.userId.equals(userId));
        list.sort(Comparator.comparingLong((Comment c) -> c.id).reversed());
        JsonArray a = new JsonArray();
        for (Comment c : page(list, r)) {
            a.add(mineComment(c, r));
        }
        return a;
    }

    private List<Comment> comments(Predicate<Comment> p) {
        return filter(state.comments.values(), p);
    }

    // ---------------------------------------------------------------- activities

    private JsonElement activityTopics(Req r) {
        Activity act = activityOr404(r.need("id"));
        return svos(cursor(topics(t -> t.auditState == 1 && act.id.equals(t.activityId)), r, "type"), r);
    }

    private JsonElement followActivity(Req r, boolean follow) {
        User me = r.me();
        Activity act = activityOr404(r.need("id"));
        if (follow) {
            act.followers.add(me.id);
        } else {
            act.followers.remove(me.id);
        }
        return b(true);
    }

    private JsonElement activityFollowList(Req r) {
        String userId = r.p("userId") != null ? r.p("userId") : r.me().id;
        return activities(page(filter(state.activities.values(), act -> act.followers.contains(userId)), r), r);
    }

    private JsonElement relate(Req r) {
        String actId = r.p("actId");
        Collection<Activity> acts = actId == null || actId.isEmpty() ? state.activities.values()
                : Collections.singletonList(activityOr404(actId));
        Set<String> tags = new LinkedHashSet<>();
        JsonArray papers = new JsonArray();
        for (Activity act : acts) {
            tags.addAll(act.tags);
            for (Paper p : act.papers) {
                JsonObject o = new JsonObject();
                o.addProperty("image", r.url(p.image));
                o.add("tags", strings(p.tags));
                papers.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("tags", strings(tags));
        o.add("papers", papers);
        return o;
    }

    private Activity activityOr404(String id) {
        Activity act = state.activities.get(id);
        if (act == null) {
            throw new ApiError(404, "活动不存在");
        }
        return act;
    }

    // ---------------------------------------------------------------- files and the rest

    private JsonElement upload(Req r) {
        if (r.files.isEmpty()) {
            throw new ApiError(400, "没有上传文件");
        }
        JsonArray a = new JsonArray();
        for (Req.Part part : r.files) {
            String ext = ext(part);
            Upload u = state.putFile(state.nextId() + ext, part.contentType == null || part.contentType.endsWith("*")
                    ? mime(ext) : part.contentType, part.bytes);
            u.belong = r.p("belong");
            u.userId = r.viewer == null ? null : r.viewer.id;
            JsonObject o = new JsonObject();
            o.addProperty("id", u.id);
            o.addProperty("url", r.url("/file/" + u.name));
            a.add(o);
        }
        return a;
    }

    private static String ext(Req.Part part) {
        byte[] b = part.bytes;
        if (b.length > 3 && (b[0] & 0xFF) == 0x89 && b[1] == 'P') {
            return ".png";
        }
        if (b.length > 3 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8) {
            return ".jpg";
        }
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return ".gif";
        }
        String f = part.fileName;
        return f != null && f.lastIndexOf('.') > 0 ? f.substring(f.lastIndexOf('.')).toLowerCase() : ".jpg";
    }

    private static String mime(String ext) {
        switch (ext) {
            case ".png": return "image/png";
            case ".gif": return "image/gif";
            case ".jpg": case ".jpeg": return "image/jpeg";
            default: return "application/octet-stream";
        }
    }

    /** An upload id (or a url/path of a served file) -> the served path "/file/<name>". */
    private String filePath(String idOrUrl) {
        for (Upload u : state.uploads.values()) {
            if (u.id.equals(idOrUrl)) {
                return "/file/" + u.name;
            }
        }
        int i = idOrUrl.indexOf("/file/");
        if (i >= 0 && state.uploads.containsKey(idOrUrl.substring(i + 6))) {
            return idOrUrl.substring(i);
        }
        throw new ApiError(404, "图片不存在");
    }

    private JsonElement feedback(Req r) {
        String content = r.p("content") == null ? "" : r.p("content").trim();
        if (content.isEmpty()) {
            throw new ApiError(400, "反馈内容不能为空");
        }
        State.Feedback f = new State.Feedback();
        f.userId = r.viewer == null ? null : r.viewer.id;
        f.content = content;
        f.createTime = System.currentTimeMillis();
        state.feedback.add(f);
        return b(true);
    }

    private JsonElement checkUpdate(Req r) {
        if (state.latestVersionCode <= r.i("clientVersion", 0)) {
            return JsonNull.INSTANCE;
        }
        JsonObject o = new JsonObject();
        o.addProperty("url", r.url(state.latestUrl));
        o.addProperty("md5", state.latestMd5);
        o.addProperty("msg", state.latestMsg);
        o.addProperty("forceUpdate", state.forceUpdate);
        return o;
    }

    private JsonElement checkVersion() {
        JsonObject o = new JsonObject();
        o.addProperty("serVersion", state.pluginVersion);
        o.add("infos", new JsonArray());
        return o;
    }

    // ---------------------------------------------------------------- paging

    /** sortId -1 or absent: first page; dir "up": newer than sortId; else older. Newest first, at most size. */
    private <T> List<T> cursor(List<T> all, ToLongFunction<T> key, Req r, String dirParam) {
        all.sort(Comparator.comparingLong(key).reversed());
        long sortId = r.l("sortId", -1);
        int size = r.i("size", 20) > 0 ? r.i("size", 20) : 20;
        List<T> out = new ArrayList<>();
        if (sortId == -1) {
            out.addAll(all.subList(0, Math.min(size, all.size())));
        } else if ("up".equals(r.p(dirParam))) {
            for (T t : all) {
                if (key.applyAsLong(t) > sortId) {
                    out.add(t);
                }
            }
            out = new ArrayList<>(out.subList(Math.max(0, out.size() - size), out.size()));
        } else {
            for (T t : all) {
                if (key.applyAsLong(t) < sortId && out.size() < size) {
                    out.add(t);
                }
            }
        }
        return out;
    }

    private List<Topic> cursor(List<Topic> topics, Req r, String dirParam) {
        return cursor(topics, t -> t.sortId, r, dirParam);
    }

    /** page 0 first */
    private <T> List<T> page(List<T> all, Req r) {
        int size = r.i("size", 20) > 0 ? r.i("size", 20) : 20;
        int from = Math.max(0, r.i("page", 0)) * size;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
    }

    // ---------------------------------------------------------------- JSON shapes (API.md)

    private static JsonPrimitive b(boolean v) {
        return new JsonPrimitive(v);
    }

    private JsonElement strings(Collection<String> list) {
        return gson.toJsonTree(new ArrayList<>(list));
    }

    private JsonObject topic(Topic t, Req r) {
        User u = state.users.get(t.userId);
        String me = r.viewer == null ? null : r.viewer.id;
        Map<String, Long> coll = me == null ? null : state.collections.get(me);
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("sortId", t.sortId);
        o.addProperty("image", r.url(t.image));
        o.addProperty("content", t.content);
        o.addProperty("title", t.title);
        o.addProperty("userId", t.userId);
        o.addProperty("userNick", u.nick);
        o.addProperty("userAvatar", r.url(u.avatar));
        o.addProperty("shareUrl", r.url("/share/" + t.id));
        o.addProperty("faverNum", t.faverNum);
        o.addProperty("isFaver", t.praisedBy.contains(me));
        o.addProperty("treadNum", t.treadNum);
        o.addProperty("isTread", t.treadBy.contains(me));
        o.addProperty("recTime", t.recTime);
        o.addProperty("recFlag", t.recFlag);
        o.addProperty("hotFlag", t.hotFlag);
        o.addProperty("isCollected", coll != null && coll.containsKey(t.id));
        o.addProperty("collectTime", coll != null && coll.containsKey(t.id) ? coll.get(t.id) : 0L);
        o.addProperty("topicType", r.topicType);
        o.addProperty("auditState", t.auditState);
        o.addProperty("auditTime", t.auditTime);
        o.addProperty("createTime", t.createTime);
        o.addProperty("updateTime", t.updateTime);
        o.addProperty("commentNum", comments(c -> c.topicId.equals(t.id)).size());
        o.addProperty("isReported", t.reportedBy.contains(me) ? 1 : 0);
        return o;
    }

    private JsonObject svo(Topic t, Req r) {
        List<Comment> best = comments(c -> c.topicId.equals(t.id) && c.faverNum >= state.bestCommentPraise);
        best.sort((x, y) -> y.faverNum - x.faverNum);
        JsonArray list = new JsonArray();
        for (Comment c : best.subList(0, Math.min(3, best.size()))) {
            list.add(comment(c, r));
        }
        JsonObject o = new JsonObject();
        o.add("topic", topic(t, r));
        o.add("commentList", list);
        return o;
    }

    private JsonArray svos(List<Topic> topics, Req r) {
        JsonArray a = new JsonArray();
        for (Topic t : topics) {
            a.add(svo(t, r));
        }
        return a;
    }

    private JsonObject comment(Comment c, Req r) {
        User u = state.users.get(c.userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("sortId", c.id);
        o.addProperty("content", c.content);
        o.addProperty("faverNum", c.faverNum);
        o.addProperty("isFaver", r.viewer != null && c.praisedBy.contains(r.viewer.id));
        o.addProperty("jokeId", c.topicId);
        o.addProperty("createTime", c.createTime);
        o.addProperty("userId", c.userId);
        o.addProperty("userNick", u.nick);
        o.addProperty("userAvatar", r.url(u.avatar));
        return o;
    }

    private JsonObject mineComment(Comment c, Req r) {
        JsonObject o = new JsonObject();
        o.add("jokesVO", svo(state.topics.get(c.topicId), r));
        o.add("comment", comment(c, r));
        return o;
    }

    private JsonObject user(User u, Req r) {
        int fans = 0;
        for (Set<String> s : state.follows.values()) {
            fans += s.contains(u.id) ? 1 : 0;
        }
        Set<String> following = state.follows.get(u.id);
        Set<String> mine = r.viewer == null ? null : state.follows.get(r.viewer.id);
        Map<String, Long> coll = state.collections.get(u.id);
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("nick", u.nick);
        o.addProperty("sign", u.sign);
        o.addProperty("avatar", r.url(u.avatar));
        o.addProperty("fansNum", fans);
        o.addProperty("followNum", following == null ? 0 : following.size());
        o.addProperty("isFollow", mine != null && mine.contains(u.id));
        o.addProperty("vip", u.vip);
        o.addProperty("submitNum", topics(t -> t.userId.equals(u.id)).size());
        o.addProperty("collectNum", coll == null ? 0 : coll.size());
        o.addProperty("commentNum", comments(c -> c.userId.equals(u.id)).size());
        return o;
    }

    private JsonArray activities(Collection<Activity> acts, Req r) {
        JsonArray a = new JsonArray();
        for (Activity act : acts) {
            JsonObject o = new JsonObject();
            o.addProperty("id", act.id);
            o.addProperty("title", act.title);
            o.addProperty("content", act.content);
            o.addProperty("image", r.url(act.image));
            o.addProperty("followNum", act.followers.size());
            o.addProperty("joinNum", topics(t -> act.id.equals(t.activityId)).size());
            o.addProperty("isFollow", r.viewer != null && act.followers.contains(r.viewer.id));
            a.add(o);
        }
        return a;
    }
}
