/*
 * Keeps the backend's whole state in memory and builds the JSON the app reads from it. The
 * constructor loads questions and channels from seed.json, while provinces, car brands and point
 * rules are read from the seed whenever they are needed. Look-ups by id throw Fail with a message
 * when the id is unknown. id() counts up from 101 and is shared by every record made here: topics,
 * comments, options, notices, point-log entries and saved files. The view methods (user, channel,
 * topic, hong, rich) work out fan, comment, praise and remix counts on each call rather than
 * storing them. Uploads are saved in a temporary directory that is deleted when the JVM exits.
 */
package carcool.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.stream.Collectors;

import static carcool.server.Http.*;

/** The stand-in backend's whole state, kept in memory; every request runs under this object's lock. */
final class Store {
    static final class User {
        int id; String mobile, pwd, nick = "", sex = "1", snap = "", birthday = "", cityId = "", regionId = "", snsid, labels = "";
        double lat, lng; long created, updated; int points, coverPic, drawDay, drawsUsed; boolean carFlg, online, carCheck, userCheck;
        final Set<Integer> follows = new LinkedHashSet<>(), blacks = new LinkedHashSet<>(), banned = new HashSet<>();
        final List<Integer> questions = new ArrayList<>(), coverPics = new ArrayList<>();
    }
    static final class Channel {
        int id, owner; String type, name, summary = "", carType = "", label = ""; long created;
        final Set<Integer> fans = new LinkedHashSet<>(), online = new LinkedHashSet<>();
    }
    static final class Option { int id; String type, text = "", pic = ""; final List<Integer> voters = new ArrayList<>(); }
    static final class Topic {
        int id, channel, user, origin, prev, views; String text = "", basePic = "", previewBase = "", preview = "", layers = "",
                paster = "", background = "", authority = "0"; long time; double lat, lng; boolean vote, hidden, deleted;
        List<String> seq = new ArrayList<>(); final List<Option> options = new ArrayList<>();
        final LinkedHashMap<Integer, Long> praises = new LinkedHashMap<>();
    }
    static final class Comment { int id, topic, user, toUser; String content; long time; }
    static final class Notice { int id, to, from, type, topic, comment; String text, pic = ""; long time; J draw; boolean sent; }
    static final class Album { int id, user, car; String name, type; long time; }
    static final class Pic { int id, user, album, boom; String uri; }
    static final class Car { int id, user, typeId; String front, back, plate = ""; }
    static final class Answer { int from, to, picId, questionId; String question, answer; long time; }
    static final class Question { int id, owner; String text; }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Channel> channels = new LinkedHashMap<>();
    final Map<Integer, Topic> topics = new LinkedHashMap<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final Map<Integer, Album> albums = new LinkedHashMap<>();
    final Map<Integer, Pic> pics = new LinkedHashMap<>();
    final Map<Integer, Car> cars = new LinkedHashMap<>();
    final List<Answer> answers = new ArrayList<>();
    final Map<Integer, Question> questions = new LinkedHashMap<>();
    final List<J> pointLog = new ArrayList<>(), reports = new ArrayList<>(), feedback = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<Integer, Set<Integer>> bought = new HashMap<>();
    final Map<String, Path> files = new HashMap<>();
    final JsonObject seed;
    final Path dir;
    String base = "http://127.0.0.1:8765/";
    private int seq = 100;

    Store() throws Exception {
        seed = JsonParser.parseString(Files.readString(seedFile(), StandardCharsets.UTF_8)).getAsJsonObject();
        dir = Files.createTempDirectory("carcool-server");
        dir.toFile().deleteOnExit();
        for (JsonElement e : seed.getAsJsonArray("questions")) {
            JsonObject o = e.getAsJsonObject();
            Question q = new Question();
            q.id = o.get("id").getAsInt(); q.text = o.get("question").getAsString();
            questions.put(q.id, q);
        }
        for (JsonElement e : seed.getAsJsonArray("channels")) {
            JsonObject o = e.getAsJsonObject();
            Channel c = new Channel();
            c.id = o.get("channel_id").getAsInt(); c.type = o.get("type").getAsString(); c.name = o.get("name").getAsString();
            c.summary = str(o, "summary"); c.label = str(o, "label"); c.carType = str(o, "car_type"); c.created = now();
            channels.put(c.id, c);
        }
    }

    /** seed.json: -Dcarcool.seed, else stubs/server/carcool/server/seed.json under the working dir or above the classes. */
    static Path seedFile() throws Exception {
        String rel = "stubs/server/carcool/server/seed.json";
        List<File> tries = new ArrayList<>();
        if (System.getProperty("carcool.seed") != null) tries.add(new File(System.getProperty("carcool.seed")));
        tries.add(new File(System.getProperty("user.dir"), rel));
        try {
            File f = new File(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; f != null; f = f.getParentFile()) tries.add(new File(f, rel));
        } catch (Exception ignored) { } // no code source (e.g. a test class loader)
        for (File t : tries) if (t.isFile()) return t.toPath();
        throw new IllegalStateException("seed.json not found (set -Dcarcool.seed)");
    }

    static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }
    static long now() { return System.currentTimeMillis() / 1000; }
    int id() { return ++seq; }

    // ---- look-ups ----
    User user(String id) {
        try { return id == null ? null : users.get(Integer.parseInt(id.trim())); } catch (NumberFormatException e) { return null; }
    }
    User me(Req r) {
        User u = user(r.p("user_id"));
        if (u == null) throw new Fail("请先登录");
        return u;
    }
    User mustUser(String id) {
        User u = user(id);
        if (u == null) throw new Fail("用户不存在");
        return u;
    }
    Channel channel(String id) {
        Channel c = null;
        try { c = channels.get(Integer.parseInt(id.trim())); } catch (Exception ignored) { }
        if (c == null) throw new Fail("频道不存在");
        return c;
    }
    Topic topic(String id) {
        Topic t = null;
        try { t = topics.get(Integer.parseInt(id.trim())); } catch (Exception ignored) { }
        if (t == null || t.deleted) throw new Fail("帖子不存在");
        return t;
    }
    User byMobile(String m) {
        for (User u : users.values()) if (m != null && m.equals(u.mobile)) return u;
        return null;
    }
    JsonObject province(String id) {
        for (JsonElement e : seed.getAsJsonArray("province"))
            if (str(e.getAsJsonObject(), "province_id").equals(id)) return e.getAsJsonObject();
        return null;
    }
    String url(String uri) {
        if (uri == null || uri.isEmpty()) return "";
        return uri.startsWith("http") ? uri : base + uri;
    }

    /** Stores an uploaded file and returns its relative uri ("upload/<name>"). */
    String save(String name, byte[] data) throws Exception {
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        String fn = "f" + id() + "_" + System.nanoTime() % 100000 + ext.replaceAll("[^.A-Za-z0-9]", "");
        Path p = dir.resolve(fn);
        Files.write(p, data);
        p.toFile().deleteOnExit();
        files.put(fn, p);
        return "upload/" + fn;
    }

    // ---- state changes shared by the areas ----
    void notice(int to, int from, int type, int topic, String text, String pic, J draw) {
        if (to == from || !users.containsKey(to)) return;
        Notice n = new Notice();
        n.id = id(); n.to = to; n.from = from; n.type = type; n.topic = topic; n.text = text; n.pic = pic == null ? "" : pic;
        n.time = now(); n.draw = draw;
        notices.add(n);
    }
    int point(User u, String rule, String desc) {
        JsonObject r = seed.getAsJsonObject("point_rules").getAsJsonObject(rule);
        return point(u, rule, r.get("name").getAsString(), r.get("point").getAsInt(), desc);
    }
    int point(User u, String rule, String name, int pts, String desc) {
        if (u.points + pts < 0) throw new Fail("咖币不足");
        u.points += pts;
        pointLog.add(j("id", String.valueOf(id()), "user", u.id, "rule_key", rule, "rule_name", name, "point", String.valueOf(pts),
                "add_time", now(), "log_desc", desc));
        return pts;
    }
    boolean visible(Topic t, User viewer) {
        if (t.deleted) return false;
        if (viewer == null) return !t.hidden;
        if (viewer.banned.contains(t.id) || viewer.blacks.contains(t.user)) return false;
        return !t.hidden || t.user == viewer.id;
    }
    List<Topic> chain(Topic t) {
        int origin = t.origin == 0 ? t.id : t.origin;
        return topics.values().stream().filter(x -> !x.deleted && !x.vote && (x.id == origin || x.origin == origin))
                .collect(Collectors.toList());
    }

    // ---- views: the JSON shapes of the app's beans ----
    J user(User u, User viewer) {
        if (u == null) return null;
        JsonObject prov = province(u.regionId);
        String area = "", city = "";
        if (prov != null) {
            area = str(prov, "province_name");
            for (JsonElement c : prov.getAsJsonArray("city"))
                if (str(c.getAsJsonObject(), "city_id").equals(u.cityId)) city = str(c.getAsJsonObject(), "city_name");
        }
        int age = 0; long bd = 0;
        try {
            java.time.LocalDate d = java.time.LocalDate.parse(u.birthday.trim().replace('/', '-').replace('.', '-'));
            age = java.time.Period.between(d, java.time.LocalDate.now()).getYears();
            bd = d.atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
        } catch (Exception ignored) { }
        List<J> carList = new ArrayList<>();
        String carName = "";
        for (Car c : cars.values()) if (c.user == u.id) {
            String[] t = carType(c.typeId);
            carList.add(j("car_id", String.valueOf(c.id), "user_id", String.valueOf(u.id), "type_name", t[1], "brand_name", t[0]));
            carName = t[0] + " " + t[1];
        }
        boolean fav = viewer != null && viewer.follows.contains(u.id), back = viewer != null && u.follows.contains(viewer.id);
        return j("user_id", String.valueOf(u.id), "user_name", u.mobile == null ? "" : u.mobile, "nick_name", u.nick, "sex", u.sex,
                "snap", url(u.snap), "birthday", age, "birthday_date", String.valueOf(bd),
                "short_name", prov == null ? "" : str(prov, "short"), "shorts", prov == null ? "" : str(prov, "short"),
                "follow_cnt", String.valueOf(u.follows.size()),
                "fans_cnt", String.valueOf(users.values().stream().filter(x -> x.follows.contains(u.id)).count()),
                "is_favorite", fav ? "1" : "0", "double_fav", fav && back ? "1" : "0",
                "area", (area + " " + city).trim(), "region_id", u.regionId, "city_id", u.cityId,
                "current_place_lat", u.lat, "current_place_lng", u.lng, "last_update_time", u.updated,
                "pics", u.coverPics.stream().map(i -> pics.containsKey(i) ? url(pics.get(i).uri) : "").collect(Collectors.toList()),
                "album_cover_id", u.coverPic == 0 ? "" : String.valueOf(u.coverPic), "car_flg", u.carFlg ? "1" : "0",
                "car_name", carName, "cars", carList,
                "album_cnt", String.valueOf(albums.values().stream().filter(a -> a.user == u.id).count()),
                "points", String.valueOf(u.points));
    }
    String[] carType(int typeId) {
        for (JsonElement b : seed.getAsJsonArray("brand"))
            for (JsonElement t : b.getAsJsonObject().getAsJsonArray("types"))
                if (t.getAsJsonObject().get("type_id").getAsInt() == typeId)
                    return new String[]{str(b.getAsJsonObject(), "brand_name"), str(t.getAsJsonObject(), "class_name")};
        return new String[]{"", ""};
    }
    List<J> users(Collection<Integer> ids, User viewer) {
        return ids.stream().map(users::get).filter(Objects::nonNull).map(u -> user(u, viewer)).collect(Collectors.toList());
    }
    List<Topic> channelTopics(Channel c, User viewer) {
        List<Topic> l = topics.values().stream().filter(t -> t.channel == c.id && visible(t, viewer)).collect(Collectors.toList());
        Collections.reverse(l);
        return l;
    }
    J channel(Channel c, User viewer) {
        long day = now() - 86400;
        List<Topic> ts = topics.values().stream().filter(t -> t.channel == c.id && !t.deleted).collect(Collectors.toList());
        User owner = users.get(c.owner);
        return j("user_id", String.valueOf(c.owner), "type", c.type, "name", c.name, "summary", c.summary, "car_type", c.carType,
                "channel_id", String.valueOf(c.id), "label", c.label, "topic_cnt", String.valueOf(ts.size()),
                "online_cnt", String.valueOf(c.online.size()),
                "is_favorite", viewer != null && c.fans.contains(viewer.id) ? "1" : "0", "add_user", String.valueOf(c.owner),
                "owner", owner == null ? j("user_id", "0", "nick_name", "咖库", "snap", "", "sex", "1", "car_flg", "0") : user(owner, viewer),
                "topic_cnt_new", String.valueOf(ts.stream().filter(t -> t.time > day).count()));
    }
    List<J> channels(Collection<Channel> cs, User viewer) {
        return cs.stream().map(c -> channel(c, viewer)).collect(Collectors.toList());
    }
    J option(Option o, User viewer) {
        return j("content_id", String.valueOf(o.id), "type", o.type, "text", o.text, "pic", url(o.pic), "sound", "", "is_cover", "0",
                "vote_cnt", String.valueOf(o.voters.size()), "users", users(o.voters, viewer));
    }
    J topic(Topic t, User viewer) {
        Channel c = channels.get(t.channel);
        boolean voted = viewer != null && t.options.stream().anyMatch(o -> o.voters.contains(viewer.id));
        List<J> contents = new ArrayList<>();
        if (t.vote) for (Option o : t.options) contents.add(option(o, viewer));
        else contents.add(j("content_id", String.valueOf(t.id), "topic_id", String.valueOf(t.id), "type", "1", "text", t.text,
                "pic", url(t.preview), "sound", "", "is_cover", "1", "vote_cnt", "0", "users", new ArrayList<>()));
        List<J> praisers = new ArrayList<>();
        t.praises.forEach((uid, time) -> { if (users.containsKey(uid))
            praisers.add(j("topic_id", String.valueOf(t.id), "add_time", time, "user", user(users.get(uid), viewer))); });
        User author = users.get(t.user);
        boolean remix = "0".equals(t.authority) || viewer != null && (viewer.id == t.user
                || "1".equals(t.authority) && author != null && author.follows.contains(viewer.id));
        return j("hong_id", String.valueOf(t.id), "origin_hong_id", String.valueOf(t.origin == 0 ? t.id : t.origin),
                "topic_id", String.valueOf(t.id), "channel_id", String.valueOf(t.channel), "channel_type", c == null ? "" : c.type,
                "channel_name", c == null ? "" : c.name, "channel", c == null ? null : j("channel_id", String.valueOf(c.id), "name", c.name,
                        "type", c.type, "add_user", String.valueOf(c.owner)), "text", t.text, "base_pic", url(t.basePic), "preview_base_pic", url(t.previewBase),
                "preview_pic", url(t.preview), "sequence_pic", t.seq.stream().map(this::url).collect(Collectors.toList()),
                "view_cnt", String.valueOf(t.views), "praise_cnt", String.valueOf(t.praises.size()),
                "comments_cnt", String.valueOf(comments.stream().filter(x -> x.topic == t.id).count()),
                "zhuan_cnt", String.valueOf(t.vote ? 0 : chain(t).size() - 1),
                "is_praised", viewer != null && t.praises.containsKey(viewer.id) ? 1 : 0, "zhuan_check", remix ? "1" : "0",
                "add_time", t.time, "user", user(author, viewer), "contents", contents, "options", t.vote ? contents : null,
                "users", praisers, "topic_add_lat", t.lat, "topic_add_lng", t.lng, "is_vote", voted ? "1" : "0",
                "vote_cnt", String.valueOf(t.options.stream().mapToInt(o -> o.voters.size()).sum()));
    }
    /** HongBean: the remix chain up to t (last = t) and the remix count. */
    J hong(Topic t, User viewer) {
        List<J> l = chain(t).stream().filter(x -> x.id <= t.id && visible(x, viewer) || x == t).map(x -> topic(x, viewer))
                .collect(Collectors.toList());
        return j("hong", l, "zhuan_cnt", String.valueOf(chain(t).size() - 1));
    }

    /** A topic with its remix chain, also wrapped under "topic" (the shape the discover lists read). */
    J rich(Topic t, User viewer) {
        J o = topic(t, viewer), inner = topic(t, viewer);
        inner.putAll(hong(t, viewer));
        o.put("hong", inner.get("hong"));
        o.put("topic", inner);
        return o;
    }

    /** Page of a list: page is 1-based, size defaults to def. */
    static <T> List<T> page(List<T> all, Req r, int def) {
        int size = Math.max(1, r.i("size", def)), page = Math.max(1, r.i("page", 1));
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }
    static JsonArray arr(JsonObject o, String k) { return o.has(k) ? o.getAsJsonArray(k) : new JsonArray(); }
}
