package carcool.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.*;
import java.util.stream.Collectors;

import static carcool.server.Http.*;
import static carcool.server.Store.*;

/** Accounts, SMS codes, follows, blacklist, labels, points, flip cards and notices of the stand-in backend. */
final class Accounts {
    private final Store s;
    private final Set<String> verified = new HashSet<>();
    private final Random rnd = new Random();

    Accounts(Store s) { this.s = s; }

    void register(Map<String, Handler> m) {
        m.put("CHECK_CODE_URL", this::sendCode);
        m.put("CHECK_VERIFY_CODE_URL", r -> { checkCode(r.need("user_name"), r.p("code")); verified.add(r.p("user_name")); return j(); });
        m.put("CHECK_PASSWORD", r -> {
            User u = s.byMobile(r.need("user_name"));
            if (u == null) throw new Fail("该手机号未注册");
            checkCode(u.mobile, r.p("code"));
            u.pwd = r.need("login_pwd"); s.codes.remove(u.mobile);
            return j();
        });
        m.put("REG_URL", r -> {
            String mobile = r.need("user_name");
            if (s.byMobile(mobile) != null) throw new Fail("该手机号已注册");
            if (!verified.remove(mobile)) throw new Fail("请先验证手机号");
            User u = create(r);
            u.mobile = mobile; u.pwd = r.need("login_pwd");
            return s.user(u, u);
        });
        m.put("REG_URL_OTHER", r -> {
            String sns = r.need("snsid");
            for (User x : s.users.values()) if (sns.equals(x.snsid)) throw new Fail("该账号已注册");
            User u = create(r);
            u.snsid = sns;
            return s.user(u, u);
        });
        m.put("LOGIN_URL", r -> {
            User u = s.byMobile(r.need("user_name"));
            if (u == null || !u.pwd.equals(r.p("login_pwd", ""))) throw new Fail("用户名或密码错误");
            if (r.p("lat") != null) { u.lat = r.d("lat"); u.lng = r.d("lng"); }
            u.online = true; u.updated = now();
            return s.user(u, u);
        });
        m.put("LOGIN_OTHER", r -> {
            String sns = r.need("snsid");
            for (User u : s.users.values())
                if (sns.equals(u.snsid)) { u.online = true; u.updated = now(); return j("regist", "1", "user", s.user(u, u)); }
            return j("regist", "0", "snsid", sns, "nickname", r.p("nickname", ""), "head_img", r.p("head_img", ""));
        });
        m.put("LOGIN_UPDATE", r -> { User u = s.me(r); u.updated = now(); return s.user(u, u); });
        m.put("USER_DETAIL", r -> s.user(s.mustUser(r.need("user_id")), s.user(r.p("viewer_id"))));
        m.put("USER_LOGINOUT", r -> { s.me(r).online = false; return j(); });
        m.put("USER_UPDATE_NICKNAME", r -> { User u = s.me(r); u.nick = r.need("nick_name"); return s.user(u, u); });
        m.put("USER_UPDATE_PASSWORD", r -> {
            User u = s.me(r);
            if (u.pwd == null || !u.pwd.equals(r.p("old", ""))) throw new Fail("原密码错误");
            u.pwd = r.need("new");
            return j();
        });
        m.put("UPDATE_MOBILE", r -> {
            User u = s.me(r);
            String mobile = r.need("mobile");
            if (u.pwd != null && !u.pwd.equals(r.p("login_pwd", ""))) throw new Fail("密码错误");
            if (s.byMobile(mobile) != null) throw new Fail("该手机号已注册");
            checkCode(mobile, r.p("code"));
            s.codes.remove(mobile); u.mobile = mobile;
            return j();
        });
        m.put("UPDATE_AREA", r -> { User u = s.me(r); u.cityId = r.p("city_id", ""); u.regionId = r.p("region_id", ""); return j(); });
        m.put("UPDATE_SNAP_URL", r -> { User u = s.me(r); u.snap = r.need("file"); return j("snap", s.url(u.snap)); });
        m.put("CHANNEL_USER_ADD_FOLLOW", r -> {
            User u = s.me(r), f = s.mustUser(r.need("follow_id"));
            if (f == u) throw new Fail("不能关注自己");
            if (f.blacks.contains(u.id)) throw new Fail("对方已将你拉黑");
            if (u.follows.add(f.id)) s.notice(f.id, u.id, 2, 0, u.nick + " 关注了你", "", null);
            return j();
        });
        m.put("CHANNEL_USER_DEL_FOLLOW", r -> { s.me(r).follows.remove(s.mustUser(r.need("follow_id")).id); return j(); });
        m.put("ATTENTON_URL", r -> { User u = s.mustUser(r.need("user_id")); return j("user", s.users(u.follows, u), "total", u.follows.size()); });
        m.put("FANS_URL", r -> {
            User u = s.mustUser(r.need("user_id"));
            List<Integer> fans = s.users.values().stream().filter(x -> x.follows.contains(u.id)).map(x -> x.id).collect(Collectors.toList());
            return j("user", s.users(fans, u), "total", fans.size());
        });
        m.put("ADD_BALCK_URL", r -> {
            User u = s.me(r), b = s.mustUser(r.need("black_id"));
            u.blacks.add(b.id); u.follows.remove(b.id); b.follows.remove(u.id);
            return j();
        });
        m.put("USER_DEL_BLACKLIST", r -> { s.me(r).blacks.remove(s.mustUser(r.need("black_id")).id); return j(); });
        m.put("USER_BLACKLIST", r -> { User u = s.me(r); return j("user", s.users(u.blacks, u), "total", u.blacks.size()); });
        m.put("USER_SUSPECT", r -> report(r, "user"));
        m.put("CHANNEL_USER_INDEX", r -> {
            User u = s.mustUser(r.need("user_id")), v = s.user(r.p("viewer_id"));
            List<Topic> l = s.topics.values().stream().filter(t -> t.user == u.id && s.visible(t, v)).collect(Collectors.toList());
            Collections.reverse(l);
            long ts = r.l("timestamp", now());
            l = page(l.stream().filter(t -> t.time <= ts).collect(Collectors.toList()), r, 10);
            return j("timestamp", String.valueOf(ts), "user", s.user(u, v), "topic", l.stream().map(t -> {
                J o = s.topic(t, v); o.putAll(s.hong(t, v)); return o; }).collect(Collectors.toList()));
        });
        m.put("UPLOAD_TEL", r -> {
            User me = s.me(r);
            List<J> found = new ArrayList<>(), rest = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(r.p("tel", "[]")).getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                String tel = str(c, "tel").replaceAll("[^0-9]", ""), name = str(c, "name");
                if (tel.startsWith("86") && tel.length() == 13) tel = tel.substring(2);
                User u = s.byMobile(tel);
                if (u != null && u != me) { J o = s.user(u, me); o.put("name", name); o.put("topic", latest(u, me)); found.add(o); }
                else if (u == null) rest.add(j("tel", str(c, "tel"), "name", name));
            }
            return j("user", found, "contacts", rest);
        });
        m.put("SEARCH_USER", r -> users(r, r.p("keyword", "")));
        m.put("SEARCH_HOT_USER", r -> users(r, null));
        m.put("LABLE_ME_URL", r -> labels(r, "me"));
        m.put("LABLE_LIKE_URL", r -> labels(r, "like"));
        m.put("LABLE_COMMON_URL", r -> labels(r, "common"));
        m.put("LABLE_CAR_URL", r -> labels(r, "car")); // five at most: the car label screen has five choices
        m.put("LABLE_URL", r -> { // the label screens save one part each (mine, then like and favorite): an empty part keeps the stored one
            User u = s.me(r);
            JsonObject sent = JsonParser.parseString(r.need("label")).getAsJsonObject();
            JsonObject all = u.labels.isEmpty() ? new JsonObject() : JsonParser.parseString(u.labels).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : sent.entrySet())
                if (!e.getValue().isJsonArray() || e.getValue().getAsJsonArray().size() > 0) all.add(e.getKey(), e.getValue());
            u.labels = all.toString();
            return j();
        });
        m.put("LABLE_COMMEND_URL", r -> {
            User me = s.me(r);
            Set<String> mine = labelIds(me);
            List<User> l = s.users.values().stream().filter(u -> u != me && !me.follows.contains(u.id) && !u.blacks.contains(me.id))
                    .sorted(Comparator.comparingInt(u -> -common(mine, labelIds(u)))).limit(20).collect(Collectors.toList());
            return j("users", l.stream().map(u -> s.user(u, me)).collect(Collectors.toList()));
        });
        m.put("ADD_PIC", r -> {
            User u = s.me(r);
            if (r.p("pics") != null) for (JsonElement e : JsonParser.parseString(r.p("pics")).getAsJsonArray()) {
                Pic p = new Pic();
                p.id = s.id(); p.user = u.id; p.uri = relative(e.getAsString());
                s.pics.put(p.id, p); u.coverPics.add(p.id);
                if (u.coverPic == 0) u.coverPic = p.id;
            }
            if (r.p("id") != null) {
                Pic p = s.pics.get(Channels.parse(r.p("id"))); // the picture's id (CoverAlbumSettingActivity)
                if (p == null || p.user != u.id) throw new Fail("图片不存在");
                u.coverPic = p.id;
                if (!u.coverPics.contains(p.id)) u.coverPics.add(0, p.id);
            }
            return j("album_cover_id", String.valueOf(u.coverPic));
        });
        m.put("POINT_LOG", r -> {
            User u = s.me(r);
            List<J> l = s.pointLog.stream().filter(p -> p.get("user").equals(u.id)).collect(Collectors.toList());
            Collections.reverse(l);
            return j("log", l, "points", String.valueOf(u.points));
        });
        m.put("ADDPOINT_URL", r -> {
            User u = s.me(r);
            String rule = r.need("rule_key");
            if (!s.seed.getAsJsonObject("point_rules").has(rule)) throw new Fail("未知积分规则");
            return j("point", String.valueOf(s.point(u, rule, "")), "points", String.valueOf(u.points));
        });
        m.put("NOTICE", r -> {
            User u = s.me(r);
            List<J> l = new ArrayList<>();
            // each notice is handed out once: the app keeps it in its own table (NOTICE_ENTITY) from then on
            for (Notice n : s.notices) if (n.to == u.id && !n.sent) {
                n.sent = true;
                Topic t = s.topics.get(n.topic);
                l.add(j("id", String.valueOf(n.id), "msg_type", String.valueOf(n.type), "msg_module", "base", "msg_name", n.text,
                        "msg_val", n.text, "msg_image", s.url(n.pic), "add_time", n.time, "from_user", String.valueOf(n.from),
                        "type", String.valueOf(n.type), "comment_id", String.valueOf(n.comment), "topic_id", String.valueOf(n.topic),
                        "preview_pic", t == null ? s.url(n.pic) : s.url(t.preview), "user", s.user(s.users.get(n.from), u), "draw_log", n.draw));
            }
            Collections.reverse(l);
            return j("notify", l, "total", l.size());
        });
        // flip cards ("翻牌"): draws, true-word questions and answers
        m.put("ALL_CARDS", r -> {
            User me = s.me(r);
            List<User> l = s.users.values().stream().filter(u -> u != me && !u.blacks.contains(me.id) && !me.blacks.contains(u.id))
                    .collect(Collectors.toList());
            l.sort(Comparator.comparing(u -> u.sex.equals(me.sex)));
            List<User> pool = new ArrayList<>(l.subList(0, Math.min(l.size(), 12)));
            Collections.shuffle(pool, rnd);
            List<J> cards = new ArrayList<>();
            for (User u : pool.subList(0, Math.min(6, pool.size()))) {
                J v = s.user(u, me);
                List<J> qs = questionsOf(u).stream().map(q -> j("id", String.valueOf(q.id), "question", q.text)).collect(Collectors.toList());
                double km = dist(me.lat, me.lng, u.lat, u.lng);
                cards.add(j("tag", u.sex.equals("2") ? "她" : "他", "head", v.get("snap"), "name", u.nick, "lat", String.valueOf(u.lat),
                        "lng", String.valueOf(u.lng), "fate", "缘分 " + (50 + common(labelIds(me), labelIds(u)) * 10 + rnd.nextInt(10)) + "%",
                        "cover", u.coverPic == 0 ? "" : s.url(s.pics.get(u.coverPic).uri), "user_id", u.id, "age", v.get("birthday"),
                        "status", u.online ? "1" : "0", "canDraw", left(me) > 0 && (!u.carCheck || me.carFlg) ? "1" : "0", "distance", String.format("%.1f", km),
                        "questionList", qs));
            }
            return new Raw(j("status", "ok", "data", cards, "leftNum", left(me), "total", 10));
        });
        m.put("DEDUCTION_NUM", r -> {
            User me = s.me(r), to = s.mustUser(r.need("to_user_id"));
            if (left(me) <= 0) throw new Fail("今天的翻牌次数已用完");
            me.drawsUsed++;
            s.notice(to.id, me.id, 5, 0, me.nick + " 翻到了你的牌", "", null);
            return j("leftNum", left(me));
        });
        m.put("ANSWER_CARD_QUESTION", r -> {
            User me = s.user(r.p("from_user_id")), to = s.mustUser(r.need("to_user_id"));
            if (me == null) throw new Fail("请先登录");
            Answer a = new Answer();
            a.from = me.id; a.to = to.id; a.answer = r.need("answer"); a.picId = r.i("pic_id", 0); a.questionId = r.i("question_id", 0);
            Question q = s.questions.get(a.questionId);
            a.question = q == null ? "" : q.text; a.time = now();
            s.answers.add(a);
            Pic p = s.pics.get(a.picId);
            J draw = j("pic_id", String.valueOf(a.picId), "pic", p == null ? "" : s.url(p.uri), "question_id", String.valueOf(a.questionId),
                    "question", a.question, "answer", a.answer);
            s.notice(to.id, me.id, 10, 0, me.nick + " 回答了你的真心话", p == null ? "" : p.uri, draw);
            s.notice(me.id, to.id, 9, 0, "你回答了 " + to.nick + " 的真心话", p == null ? "" : p.uri, draw);
            return j();
        });
        m.put("EDIT_QUESTION", r -> {
            User u = s.me(r);
            Question q = new Question();
            q.id = s.id(); q.owner = u.id; q.text = r.need("question");
            s.questions.put(q.id, q); u.questions.add(q.id);
            return j("id", String.valueOf(q.id));
        });
        m.put("USER_SELECT_QUESTION", r -> {
            User u = s.me(r);
            List<Integer> ids = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(r.p("ids", "[]")).getAsJsonArray())
                if (s.questions.containsKey(e.getAsInt())) ids.add(e.getAsInt());
            u.questions.clear(); u.questions.addAll(ids);
            return j();
        });
        m.put("QUESTION_DETAIL", r -> {
            User u = s.user(r.p("user_id"));
            List<J> l = s.questions.values().stream().filter(q -> q.owner == 0 || u != null && q.owner == u.id)
                    .map(q -> j("id", String.valueOf(q.id), "question", q.text, "type", q.owner == 0 ? "0" : "1",
                            "is_selected", u != null && u.questions.contains(q.id) ? "1" : "0")).collect(Collectors.toList());
            return j("data", l, "question", l, "car_check", u != null && u.carCheck ? 1 : 0, "user_check", u != null && u.userCheck ? 1 : 0);
        });
    }

    private Object sendCode(Req r) {
        String mobile = r.need("mobile");
        if (!mobile.matches("1\\d{10}")) throw new Fail("手机号格式不正确");
        boolean known = s.byMobile(mobile) != null;
        if ("2".equals(r.p("type")) && !known) throw new Fail("该手机号未注册");
        if (!"2".equals(r.p("type")) && known) throw new Fail("该手机号已注册");
        String code = String.format("%06d", rnd.nextInt(1000000));
        s.codes.put(mobile, code);
        // The code is printed to the server's standard output and no SMS is sent, so registering
        // or resetting a password needs the code read from that output.
        System.out.println("[carcool-server] SMS to " + mobile + ": 验证码 " + code);
        return j();
    }

    private void checkCode(String mobile, String code) {
        if (code == null || !code.equals(s.codes.get(mobile))) throw new Fail("验证码错误");
    }

    private User create(Req r) {
        User u = new User();
        u.id = s.id(); u.nick = r.p("nick_name", "车友" + u.id); u.sex = r.p("sex", "1"); u.snap = relative(r.p("snap", ""));
        u.birthday = r.p("birthday", ""); u.cityId = r.p("city_id", ""); u.regionId = r.p("region_id", "");
        u.lat = r.d("lat"); u.lng = r.d("lng"); u.created = u.updated = now(); u.online = true;
        s.users.put(u.id, u);
        s.point(u, "register", "");
        return u;
    }

    String relative(String uri) {
        return uri != null && uri.startsWith(s.base) ? uri.substring(s.base.length()) : uri;
    }

    Object report(Req r, String kind) {
        User u = s.me(r);
        s.reports.add(j("kind", kind, "user_id", u.id, "suspect_id", r.need("suspect_id"), "reason", r.p("reason", ""), "time", now()));
        return j();
    }

    private Object users(Req r, String kw) {
        User me = s.user(r.p("user_id"));
        List<User> l = s.users.values().stream().filter(u -> u != me && (me == null || !u.blacks.contains(me.id)))
                .filter(u -> kw == null || u.nick.contains(kw) || kw.equals(u.mobile) || kw.equals(String.valueOf(u.id)))
                .collect(Collectors.toList());
        if (kw == null) l.sort(Comparator.comparingLong(u -> -s.users.values().stream().filter(x -> x.follows.contains(u.id)).count()));
        return j("total", l.size(), "user", page(l, r, 40).stream().map(u -> {
            J o = s.user(u, me);
            o.put("topic", latest(u, me));
            return o;
        }).collect(Collectors.toList()));
    }

    /** A user's newest posts that the viewer may see, four at most (a user row shows four), each with its channel. */
    private List<J> latest(User u, User me) {
        List<Topic> ts = s.topics.values().stream().filter(t -> t.user == u.id && s.visible(t, me)).collect(Collectors.toList());
        Collections.reverse(ts);
        return ts.stream().limit(4).map(t -> {
            J x = s.topic(t, me);
            Channel c = s.channels.get(t.channel);
            x.put("channel", c == null ? null : j("channel_id", String.valueOf(c.id), "type", c.type, "name", c.name));
            return x;
        }).collect(Collectors.toList());
    }

    /** Label lists: up to `limit` new labels from the pool for the given sex, none of `select` (the screens keep those) and `change` last. */
    private Object labels(Req r, String kind) {
        JsonElement pool = s.seed.getAsJsonObject("labels").get(kind);
        if (pool.isJsonObject()) pool = pool.getAsJsonObject().get("2".equals(r.p("sex")) ? "2" : "1");
        Set<String> change = ids(r.p("change")), select = ids(r.p("select"));
        List<J> all = new ArrayList<>();
        for (JsonElement e : pool.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            all.add(j("label_id", str(o, "label_id"), "label_name", str(o, "label_name")));
        }
        int limit = r.i("limit", "car".equals(kind) ? 5 : 9);
        List<J> fresh = all.stream().filter(o -> !change.contains(o.get("label_id")) && !select.contains(o.get("label_id")))
                .collect(Collectors.toList());
        Collections.shuffle(fresh, rnd);
        if (fresh.size() < limit) for (J o : all) if (change.contains(o.get("label_id")) && fresh.size() < limit) fresh.add(o);
        return j("labels", fresh.subList(0, Math.min(limit, fresh.size())));
    }

    private static Set<String> ids(String list) {
        Set<String> out = new HashSet<>();
        if (list != null) for (String x : list.replaceAll("[\\[\\]\"' ]", "").split(",")) if (!x.isEmpty()) out.add(x);
        return out;
    }

    private static Set<String> labelIds(User u) {
        Set<String> out = new HashSet<>();
        try {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(u.labels).getAsJsonObject().entrySet())
                if (e.getValue().isJsonArray()) for (JsonElement x : (JsonArray) e.getValue()) out.add(x.getAsString());
        } catch (Exception ignored) { }
        return out;
    }

    private static int common(Set<String> a, Set<String> b) {
        int n = 0;
        for (String x : a) if (b.contains(x)) n++;
        return n;
    }

    private List<Question> questionsOf(User u) {
        List<Question> l = u.questions.stream().map(s.questions::get).filter(Objects::nonNull).collect(Collectors.toList());
        if (l.isEmpty()) l = s.questions.values().stream().filter(q -> q.owner == 0).limit(3).collect(Collectors.toList());
        return l;
    }

    private int left(User u) {
        int day = (int) (now() / 86400);
        if (u.drawDay != day) { u.drawDay = day; u.drawsUsed = 0; }
        return Math.max(0, s.seed.get("draws_per_day").getAsInt() - u.drawsUsed);
    }

    static double dist(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
        return 12742 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b));
    }
}
