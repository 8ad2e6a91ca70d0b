/*
 * Handles posts: each action name is mapped to a handler that reads its request, usually finds the
 * caller with me(), changes Store and answers with Store's JSON views. A release refuses a remix
 * when the previous topic's zhuan_check is "0", and otherwise links the new topic to the head of
 * that remix chain. A vote needs a type-2 channel and exactly two options, and each user may vote
 * once per topic. Only the author or the channel's owner may delete or hide a topic. The lists
 * filter topics by visibility and a timestamp, then return them newest first, one page at a time.
 */
package carcool.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.*;
import java.util.stream.Collectors;

import static carcool.server.Http.*;
import static carcool.server.Store.*;

/** Posts of the stand-in backend: Hong pictures with their remix chains, votes, comments, praises, moderation, discover lists. */
final class Topics {
    private final Store s;
    private final Accounts accounts;

    Topics(Store s, Accounts accounts) { this.s = s; this.accounts = accounts; }

    void register(Map<String, Handler> m) {
        m.put("TOPIC_TOPICLIST", r -> list(r, false, 5));
        m.put("TOPIC_TEXTLIST", r -> list(r, false, 20));
        m.put("TOPIC_VOTELIST", r -> list(r, true, 40));
        m.put("HONG_RELEASE", this::release);
        m.put("TOPIC_URL", r -> {
            User u = s.me(r);
            Topic t = add(u, s.channel(r.need("channel_id")), r);
            t.preview = t.basePic = t.previewBase = accounts.relative(r.p("img", ""));
            return s.topic(t, u);
        });
        m.put("TOPIC_PUBLISH_VOTE", r -> {
            User u = s.me(r);
            Channel c = s.channel(r.need("channel_id"));
            if (!"2".equals(c.type)) throw new Fail("该频道不是投票频道");
            List<String> opts = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(r.need("option")).getAsJsonArray()) opts.add(e.getAsString());
            if (opts.size() != 2) throw new Fail("投票需要两个选项");
            Topic t = add(u, c, r);
            t.vote = true;
            for (String o : opts) {
                Option op = new Option();
                op.id = s.id(); op.type = "1".equals(r.p("type")) ? "1" : "0"; // content type: 1 picture, 0 text (VoteAdapter's view type)
                if ("1".equals(op.type)) op.pic = accounts.relative(o); else op.text = o;
                t.options.add(op);
            }
            t.preview = t.options.get(0).pic;
            return s.topic(t, u);
        });
        m.put("TOPIC_VOTE", r -> {
            User u = s.me(r);
            Topic t = s.topic(r.need("topic_id"));
            for (Option o : t.options) if (o.voters.contains(u.id)) throw new Fail("你已经投过票了");
            Option o = t.options.stream().filter(x -> String.valueOf(x.id).equals(r.p("content_id"))).findFirst()
                    .orElseThrow(() -> new Fail("选项不存在"));
            o.voters.add(u.id);
            return s.topic(t, u);
        });
        m.put("TOPIC_VOTE_USER", r -> s.topic(s.topic(r.need("topic_id")), s.user(r.p("user_id"))));
        m.put("TOPIC_TOPIC_DETAIL", r -> {
            Topic t = s.topic(r.need("topic_id"));
            User u = s.user(r.p("user_id"));
            if (r.i("page", 1) <= 1) t.views++;
            List<Comment> l = s.comments.stream().filter(c -> c.topic == t.id && (u == null || !u.blacks.contains(c.user)))
                    .collect(Collectors.toList());
            Collections.reverse(l);
            long ts = r.l("timestamp", now());
            l = page(l.stream().filter(c -> c.time <= ts).collect(Collectors.toList()), r, 1000);
            Channel c = s.channels.get(t.channel);
            J topic = s.topic(t, u);
            topic.putAll(s.hong(t, u));
            return j("channel", c == null ? j("channel_id", "", "name", "") : s.channel(c, u), "topic", topic,
                    "comments", l.stream().map(x -> j("topic_id", String.valueOf(x.topic), "user", s.user(s.users.get(x.user), u),
                            "to_user", x.toUser == 0 ? null : s.user(s.users.get(x.toUser), u), "content", x.content,
                            "add_time", String.valueOf(x.time))).collect(Collectors.toList()), "timestamp", String.valueOf(ts));
        });
        m.put("TOPIC_ADD_COMMENT", r -> {
            User u = s.me(r);
            Topic t = s.topic(r.need("topic_id"));
            Comment c = new Comment();
            c.id = s.id(); c.topic = t.id; c.user = u.id; c.content = r.need("content"); c.time = now();
            User to = s.user(r.p("to_user"));
            if (to != null) c.toUser = to.id;
            s.comments.add(c);
            s.notice(t.user, u.id, 1, t.id, u.nick + " 评论了你: " + c.content, t.preview, null);
            if (to != null && to.id != t.user) s.notice(to.id, u.id, 4, t.id, u.nick + " 回复了你: " + c.content, t.preview, null);
            return j("comment_id", String.valueOf(c.id));
        });
        m.put("TOPIC_PRAISE", r -> {
            User u = s.me(r);
            Topic t = s.topic(r.need("topic_id"));
            if (t.praises.putIfAbsent(u.id, now()) == null) s.notice(t.user, u.id, 3, t.id, u.nick + " 赞了你", t.preview, null);
            return j("praise_cnt", String.valueOf(t.praises.size()));
        });
        m.put("TOPIC_DEL_PRAISE", r -> {
            Topic t = s.topic(r.need("topic_id"));
            t.praises.remove(s.me(r).id);
            return j("praise_cnt", String.valueOf(t.praises.size()));
        });
        m.put("TOPIC_PRAISE_USER", r -> s.topic(s.topic(r.need("topic_id")), s.user(r.p("user_id"))));
        m.put("TOPIC_DEL", r -> { moderated(r).deleted = true; return j(); });
        m.put("TOPIC_HIDDEN", r -> { moderated(r).hidden = true; return j(); });
        m.put("TOPIC_BAN", r -> { s.me(r).banned.add(s.topic(r.need("topic_id")).id); return j(); });
        m.put("TOPIC_SUSPECT", r -> { s.topic(r.need("suspect_id")); return accounts.report(r, "topic"); });
        m.put("SERIAL_LIST", r -> {
            User u = s.user(r.p("user_id"));
            Topic t = s.topic(r.need("origin_hong_id"));
            List<J> l = s.chain(t).stream().filter(x -> s.visible(x, u)).map(x -> s.topic(x, u)).collect(Collectors.toList());
            return j("hong", l, "total", l.size());
        });
        m.put("HONG_DETAIL", r -> {
            Topic t = s.topic(r.need("hong_id"));
            J bg = j("pic", s.url(t.basePic), "filter_id", "", "filter_rate", "", "type", "1");
            try { JsonParser.parseString(t.background).getAsJsonObject().entrySet().forEach(e -> bg.put(e.getKey(), e.getValue())); }
            catch (Exception ignored) { }
            bg.put("uri", t.basePic);
            Object paster;
            try { paster = JsonParser.parseString(t.paster).getAsJsonArray(); } catch (Exception e) { paster = new ArrayList<>(); }
            J hong = j("id", String.valueOf(t.id), "prev_hong_id", String.valueOf(t.prev), "origin_hong_id",
                    String.valueOf(t.origin == 0 ? t.id : t.origin), "preview_pic", s.url(t.preview), "background", bg,
                    "paster", paster, "layers_json", t.layers);
            return j("hong", hong, "paster", paster);
        });
        m.put("DISCOVER_FAVORITE", r -> {
            User u = s.me(r);
            long ts = r.l("timestamp", now());
            List<Topic> l = s.topics.values().stream().filter(t -> s.visible(t, u) && t.time <= ts && (u.follows.contains(t.user)
                    || s.channels.containsKey(t.channel) && s.channels.get(t.channel).fans.contains(u.id))).collect(Collectors.toList());
            Collections.reverse(l);
            return j("total", l.size(), "timestamp", String.valueOf(ts),
                    "contents", page(l, r, 20).stream().map(t -> s.rich(t, u)).collect(Collectors.toList()));
        });
        m.put("DISCOVER_NEARBY", r -> {
            User u = s.user(r.p("user_id"));
            double lat = r.p("lat") != null ? r.d("lat") : u == null ? 0 : u.lat, lng = r.p("lng") != null ? r.d("lng") : u == null ? 0 : u.lng;
            if (u != null && r.p("lat") != null) { u.lat = lat; u.lng = lng; }
            List<Topic> l = s.topics.values().stream().filter(t -> s.visible(t, u) && !t.vote && (t.lat != 0 || t.lng != 0))
                    .sorted(Comparator.comparingDouble(t -> Accounts.dist(lat, lng, t.lat, t.lng))).collect(Collectors.toList());
            List<J> out = page(l, r, 50).stream().map(t -> {
                J o = s.rich(t, u);
                o.put("distance", String.format("%.2f", Accounts.dist(lat, lng, t.lat, t.lng)));
                return j("topic", o, "contents", o.get("contents"));
            }).collect(Collectors.toList());
            return j("total", l.size(), "contents", out);
        });
    }

    private Object list(Req r, boolean vote, int size) {
        Channel c = s.channel(r.need("channel_id"));
        User u = s.user(r.p("user_id"));
        long ts = r.l("timestamp", now());
        List<Topic> l = s.channelTopics(c, u).stream().filter(t -> t.vote == vote && t.time <= ts).collect(Collectors.toList());
        List<J> out = page(l, r, size).stream().map(t -> {
            J o = s.topic(t, u);
            if (!vote) o.putAll(s.hong(t, u));
            return o;
        }).collect(Collectors.toList());
        return j("total", l.size(), "timestamp", String.valueOf(ts), "channel", s.channel(c, u), "topic", out);
    }

    private Topic add(User u, Channel c, Req r) {
        Topic t = new Topic();
        t.id = s.id(); t.user = u.id; t.channel = c.id; t.text = r.p("text", ""); t.time = now();
        t.lat = r.p("lat") != null ? r.d("lat") : u.lat; t.lng = r.p("lng") != null ? r.d("lng") : u.lng;
        s.topics.put(t.id, t);
        return t;
    }

    private Object release(Req r) {
        User u = s.user(r.p("add_user"));
        if (u == null) u = s.me(r);
        Channel c = s.channel(r.need("channel_id"));
        if ("2".equals(c.type)) throw new Fail("投票频道不能发布图片");
        Topic prev = s.topics.get(Channels.parse(r.p("prev_hong_id", "0")));
        if (prev != null && !prev.deleted && "0".equals(s.topic(prev, u).get("zhuan_check"))) throw new Fail("无权限改图");
        String base = accounts.relative(r.need("base_pic"));
        Topic t = add(u, c, r);
        t.basePic = base; t.previewBase = accounts.relative(r.p("preview_base_pic", ""));
        t.preview = accounts.relative(r.p("preview_pic", base));
        t.layers = r.p("layers_json", ""); t.paster = r.p("paster", ""); t.background = r.p("background", "");
        t.authority = r.p("authority", "0");
        try {
            for (JsonElement e : JsonParser.parseString(r.p("hong_sequence_pic", "[]")).getAsJsonArray())
                t.seq.add(accounts.relative(e.getAsString()));
        } catch (Exception ignored) { }
        if (prev != null && !prev.deleted) {
            t.prev = prev.id;
            t.origin = prev.origin == 0 ? prev.id : prev.origin;
            s.notice(prev.user, u.id, 8, t.id, u.nick + " 改了你的图", t.preview, null);
        }
        return j("hong_id", String.valueOf(t.id), "topic_id", String.valueOf(t.id));
    }

    /** The topic named by topic_id, if the caller is its author or the channel's owner. */
    private Topic moderated(Req r) {
        User u = s.me(r);
        Topic t = s.topic(r.need("topic_id"));
        Channel c = s.channels.get(t.channel);
        if (t.user != u.id && (c == null || c.owner != u.id)) throw new Fail("没有权限");
        return t;
    }
}
