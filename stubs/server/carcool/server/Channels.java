package carcool.server;

import java.util.*;
import java.util.stream.Collectors;

import static carcool.server.Http.*;
import static carcool.server.Store.*;

/** Channels of the stand-in backend: create, follow, enter/leave, online users, details, notices, search, discover hot. */
final class Channels {
    private final Store s;

    Channels(Store s) { this.s = s; }

    void register(Map<String, Handler> m) {
        m.put("CHANNEL_INDEX", r -> index(r, false));
        m.put("HONG_CHOOSE_CHANNEL", r -> index(r, true));
        m.put("CHANNEL_MYCHANNEL", r -> {
            User u = s.me(r);
            List<Channel> l = s.channels.values().stream().filter(c -> c.owner == u.id).collect(Collectors.toList());
            return j("channel", s.channels(l, u), "total", l.size());
        });
        m.put("CHANNEL_TODAY", r -> {
            User u = s.me(r);
            long day = now() / 86400;
            return j("today", String.valueOf(s.channels.values().stream().filter(c -> c.owner == u.id && c.created / 86400 == day).count()));
        });
        m.put("CHANNEL_CREATE", r -> {
            User u = s.me(r);
            String name = r.need("name");
            for (Channel x : s.channels.values()) if (x.name.equals(name)) throw new Fail("频道名称已存在");
            Channel c = new Channel();
            c.id = s.id(); c.owner = u.id; c.name = name; c.summary = r.p("summary", ""); c.carType = r.p("car_type", "");
            String t = r.p("type", "3");
            c.type = t.equals("1") || t.equals("2") ? "2" : "3";
            c.created = now(); c.fans.add(u.id);
            s.channels.put(c.id, c);
            return s.channel(c, u);
        });
        m.put("CHANNEL_DETAILS", r -> {
            Channel c = s.channel(r.need("channel_id"));
            User u = s.user(r.p("user_id"));
            return j("user", s.users(c.online, u), "channel", s.channel(c, u), "online_total", String.valueOf(c.online.size()),
                    "is_favorite", u != null && c.fans.contains(u.id) ? "1" : "0");
        });
        m.put("CHANNEL_EDIT_INFO", r -> {
            User u = s.me(r);
            Channel c = s.channel(r.need("channel_id"));
            if (c.owner != u.id) throw new Fail("只有站长可以编辑频道公告");
            c.summary = r.p("summary", "");
            return j();
        });
        m.put("CHANNEL_ENTER", r -> { s.channel(r.need("channel_id")).online.add(s.me(r).id); return j(); });
        m.put("CHANNEL_LEAVE", r -> { s.channel(r.need("channel_id")).online.remove(s.me(r).id); return j(); });
        m.put("CHANNEL_ONLINE_USER", r -> {
            Channel c = s.channel(r.need("channel_id"));
            List<Integer> l = page(new ArrayList<>(c.online), r, 1000);
            return j("total", c.online.size(), "user", s.users(l, s.user(r.p("user_id"))));
        });
        m.put("CHANNEL_FAVORITE_USER", r -> {
            Channel c = s.channel(r.need("channel_id"));
            User u = s.user(r.p("user_id"));
            List<Integer> l = c.fans.stream().filter(id -> u == null || id != u.id).collect(Collectors.toList());
            return j("user", s.users(page(l, r, 1000), u), "total", l.size());
        });
        m.put("ADD_FAVORITE", r -> { s.channel(r.need("channel_id")).fans.add(s.me(r).id); return j(); });
        m.put("DEL_FAVORITE", r -> {
            Channel c = s.channel(r.need("channel_id"));
            User u = s.me(r);
            if (c.owner == u.id) throw new Fail("站长不能取消关注自己的频道");
            c.fans.remove(u.id);
            return j();
        });
        m.put("SEARCH_CHANNEL", r -> {
            String kw = r.p("keyword", "");
            User u = s.user(r.p("user_id"));
            List<Channel> l = s.channels.values().stream().filter(c -> c.name.contains(kw) || c.summary.contains(kw)
                    || c.label.contains(kw) || c.carType.equals(kw) || s.carType(parse(c.carType))[1].contains(kw)).collect(Collectors.toList());
            return j("total", l.size(), "data", s.channels(page(l, r, 40), u));
        });
        m.put("SEARCH_HOT_CHANNEL", r -> {
            User u = s.user(r.p("user_id"));
            Map<String, Integer> types = new HashMap<>();
            for (Channel c : s.channels.values()) if (!c.carType.isEmpty()) types.merge(c.carType, c.fans.size() + 1, Integer::sum);
            List<J> car = types.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(10).map(e -> {
                int id = parse(e.getKey());
                return j("type_id", e.getKey(), "class_name", s.carType(id)[1], "brand_id", brandOf(id));
            }).collect(Collectors.toList());
            List<J> hot = hot().stream().limit(10).map(c -> {
                J o = s.channel(c, u);
                o.put("topic", s.channelTopics(c, u).stream().limit(4).map(t -> s.topic(t, u)).collect(Collectors.toList()));
                return o;
            }).collect(Collectors.toList());
            return j("car_type", car, "channel", hot);
        });
        m.put("DISCOVER_HOT", r -> {
            User u = s.user(r.p("user_id"));
            List<J> l = new ArrayList<>();
            for (Channel c : hot()) {
                List<Topic> ts = s.channelTopics(c, u);
                if (ts.size() < 3) continue;
                ts.sort(Comparator.comparingInt(t -> -(t.praises.size() + t.views)));
                J o = s.channel(c, u);
                o.put("topic", ts.stream().limit(6).map(t -> s.topic(t, u)).collect(Collectors.toList()));
                l.add(o);
            }
            return j("total", l.size(), "contents", page(l, r, 20));
        });
    }

    /** Recommended, followed and own channels; pictures only (no vote channels) when choosing where to post a Hong. */
    private Object index(Req r, boolean pictures) {
        User u = s.user(r.p("user_id"));
        List<Channel> fav = new ArrayList<>(), mine = new ArrayList<>(), rec = new ArrayList<>();
        for (Channel c : hot()) {
            if (pictures && "2".equals(c.type)) continue;
            if (u != null && c.owner == u.id) mine.add(c);
            else if (u != null && c.fans.contains(u.id)) fav.add(c);
            else if (rec.size() < 10) rec.add(c);
        }
        return j("recomm", s.channels(rec, u), "favorite", s.channels(fav, u), "mine", s.channels(mine, u));
    }

    /** Channels by activity: followers, online users and posts of the last week. */
    private List<Channel> hot() {
        long week = now() - 7 * 86400;
        Map<Integer, Long> score = new HashMap<>();
        for (Channel c : s.channels.values()) score.put(c.id, c.fans.size() * 2L + c.online.size() * 3L
                + s.topics.values().stream().filter(t -> t.channel == c.id && !t.deleted && t.time > week).count());
        List<Channel> l = new ArrayList<>(s.channels.values());
        l.sort(Comparator.comparingLong(c -> -score.get(c.id)));
        return l;
    }

    private String brandOf(int typeId) {
        for (var b : s.seed.getAsJsonArray("brand"))
            for (var t : b.getAsJsonObject().getAsJsonArray("types"))
                if (t.getAsJsonObject().get("type_id").getAsInt() == typeId) return str(b.getAsJsonObject(), "brand_id");
        return "";
    }

    static int parse(String s) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return -1; }
    }
}
