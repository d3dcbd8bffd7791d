/* Stand-in for the app's API server data store: the in-memory state of ApiServer, seeded from a JSON file. */
package stubserver;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** Plain public state; ApiServer locks on it while it answers a call. Paths starting with "/" are served by the server. */
public class State {

    public static class User {
        public String id, phone, password, nick, sign, avatar;
        public boolean vip;
        /** "type:uid" of a third-party account (2 Sina, 3 QQ, 4 WeChat), else null. */
        public String thirdKey;
    }

    public static class Topic {
        public String id, userId, content, title, image, activityId;
        public long sortId, recTime, createTime, updateTime, auditTime;
        public int recFlag, hotFlag, faverNum, treadNum;
        /** 0 waiting for review, 1 published, 2 rejected. */
        public int auditState = 1;
        public List<String> imgs = new ArrayList<>(), tags = new ArrayList<>();
        public Set<String> praisedBy = new LinkedHashSet<>(), treadBy = new LinkedHashSet<>(), reportedBy = new LinkedHashSet<>();
        /** review votes: userId -> funny */
        public Map<String, Boolean> votes = new LinkedHashMap<>();
    }

    public static class Comment {
        public long id, createTime;
        public String topicId, userId, content;
        public int faverNum;
        public Set<String> praisedBy = new LinkedHashSet<>();
    }

    public static class Paper {
        public String image;
        public List<String> tags = new ArrayList<>();
    }

    public static class Activity {
        public String id, title, content, image;
        public List<String> tags = new ArrayList<>();
        public List<Paper> papers = new ArrayList<>();
        public Set<String> followers = new LinkedHashSet<>();
    }

    /** type 1 comment on the owner's topic, 2 praise of it, 3 praise of the owner's comment. */
    public static class Message {
        public long id, createTime;
        public int type;
        public String ownerId, fromUserId, topicId, content;
    }

    public static class Upload {
        public String id, name, contentType, belong, userId;
        public byte[] bytes;
    }

    public static class Feedback {
        public String userId, content;
        public long createTime;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Topic> topics = new LinkedHashMap<>();
    public final Map<Long, Comment> comments = new LinkedHashMap<>();
    /** userId -> (topicId -> collect time) */
    public final Map<String, Map<String, Long>> collections = new HashMap<>();
    /** userId -> ids of the users they follow */
    public final Map<String, Set<String>> follows = new HashMap<>();
    public final Map<String, Activity> activities = new LinkedHashMap<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<Feedback> feedback = new ArrayList<>();
    /** file name (id + ext) -> file, served at /file/<name> */
    public final Map<String, Upload> uploads = new LinkedHashMap<>();
    /** phone -> last SMS code sent */
    public final Map<String, String> lastCodes = new HashMap<>();
    /** SESSIONID -> userId */
    public final Map<String, String> sessions = new HashMap<>();

    public int latestVersionCode = 1050;
    public String latestUrl = "/file/app.apk", latestMd5, latestMsg = "修复了一些问题，体验更流畅";
    public boolean forceUpdate;
    public String pluginVersion = "1.0.00";
    /** funny (or not funny) votes that publish (or reject) a waiting topic */
    public int reviewVotes = 3;
    /** comments with at least this many praises are a topic's best comments (top 3) */
    public int bestCommentPraise = 5;
    public long seq = 100000;

    private static class Seed {
        List<User> users = new ArrayList<>();
        List<Topic> topics = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        List<Activity> activities = new ArrayList<>();
        Map<String, Set<String>> follows = new HashMap<>();
        Map<String, List<String>> collections = new HashMap<>();
    }

    public static State load(String path) throws IOException {
        Seed seed = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8), Seed.class);
        State s = new State();
        long now = System.currentTimeMillis(), hour = 3600000L;
        for (User u : seed.users) {
            s.users.put(u.id, u);
            s.image(u.avatar);
        }
        long maxSort = 0;
        for (Topic t : seed.topics) {
            maxSort = Math.max(maxSort, t.sortId);
        }
        for (Topic t : seed.topics) {
            if (t.createTime == 0) {
                t.createTime = now - (maxSort - t.sortId + 1) * hour;
            }
            t.updateTime = t.createTime;
            t.auditTime = t.auditState == 1 ? t.createTime : 0;
            t.recTime = t.recFlag == 1 ? t.createTime : 0;
            s.topics.put(t.id, t);
            s.image(t.image);
            s.seq = Math.max(s.seq, Long.parseLong(t.id));
        }
        for (Comment c : seed.comments) {
            if (c.createTime == 0) {
                c.createTime = s.topics.get(c.topicId).createTime + c.id % 1000 * 60000L;
            }
            s.comments.put(c.id, c);
            s.seq = Math.max(s.seq, c.id);
        }
        for (Activity a : seed.activities) {
            s.activities.put(a.id, a);
            s.image(a.image);
            for (Paper p : a.papers) {
                s.image(p.image);
            }
        }
        s.follows.putAll(seed.follows);
        for (Map.Entry<String, List<String>> e : seed.collections.entrySet()) {
            Map<String, Long> m = new LinkedHashMap<>();
            for (String id : e.getValue()) {
                m.put(id, now - hour);
            }
            s.collections.put(e.getKey(), m);
        }
        Upload apk = s.putFile("app.apk", "application/vnd.android.package-archive",
                "stand-in package of the app's latest version".getBytes(StandardCharsets.UTF_8));
        s.latestMd5 = md5(apk.bytes);
        return s;
    }

    public synchronized long nextId() {
        return ++seq;
    }

    public Upload putFile(String name, String contentType, byte[] bytes) {
        Upload u = new Upload();
        u.name = name;
        u.id = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        u.contentType = contentType;
        u.bytes = bytes;
        uploads.put(name, u);
        return u;
    }

    /** Makes a plain PNG for a seeded "/file/x.png" path nothing uploaded. */
    private void image(String path) {
        if (path != null && path.startsWith("/file/") && !uploads.containsKey(path.substring(6))) {
            String name = path.substring(6);
            putFile(name, "image/png", png(160, 120, 0x404040 | (name.hashCode() & 0xBFBFBF)));
        }
    }

    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    int c = ((x + y) / 16) % 2 == 0 ? rgb : (rgb >> 1) & 0x7F7F7F;
                    z.write(c >> 16);
                    z.write(c >> 8);
                    z.write(c);
                }
            }
            z.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(ihdr);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.write(new byte[]{8, 2, 0, 0, 0});
            chunk(d, "IHDR", ihdr.toByteArray());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
