/*
 * Registers request handlers, keyed by action name, that read the seed JSON and read or change the
 * Store's shared maps of users, cars, albums, pictures, feedback and bought sticker sets. They
 * answer with j(...) maps, Raw or Bytes, and refuse bad input by throwing Fail with a message. The
 * constructor renders each seeded sticker set into disc PNGs, a banner and a zip under s.dir and
 * records every file in s.files, and shopEntry reads the size of paster<id>.zip from there. A new
 * car verification replaces the owner's earlier car and keeps its plate, and a plate is checked
 * for reuse across all cars without regard to case. Listing garage albums creates the owner's
 * default album on the first request, and deleting a picture also drops it from its owner's cover
 * list, moving the cover to the next one or to 0.
 */
package carcool.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static carcool.server.Http.*;
import static carcool.server.Store.*;

/** Uploads, provinces, version check, cars and plates, garage albums, stickers, feedback and the channel QR image. */
final class Misc {
    private final Store s;
    private final Accounts accounts;
    private final Random rnd = new Random();

    Misc(Store s, Accounts accounts) throws Exception {
        this.s = s;
        this.accounts = accounts;
        for (JsonElement e : s.seed.getAsJsonArray("paster_sets")) pack(e.getAsJsonObject());
    }

    void register(Map<String, Handler> m) {
        m.put("URL_UPLOAD", r -> {
            if (r.files.isEmpty()) throw new Fail("没有上传文件");
            List<J> out = new ArrayList<>();
            for (Part p : r.files) {
                String uri = s.save(p.filename, p.data);
                out.add(j("uri", uri, "url", s.url(uri)));
            }
            return new Raw(j("status", "ok", "data", out));
        });
        m.put("PROVINCE_URL", r -> j("province", s.seed.get("province")));
        JsonObject v = s.seed.getAsJsonObject("version");
        String download = str(v, "update_url"); // a path on this stand-in (url() makes it whole), or another host's URL
        m.put("CHECK_URL", r -> j("version", str(v, "version"), "must_update", str(v, "must_update"), "update_url", s.url(download), "note", str(v, "note")));
        // no installable package is built here, so the download is a note naming the release
        if (!download.isEmpty() && !download.startsWith("http"))
            m.put(download, r -> new Bytes(("酷车 " + str(v, "version") + " " + str(v, "note")).trim().getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8"));
        m.put("SET_CONFIG", r -> { // who may flip my card: car owners only (car_check), users only (user_check)
            User u = s.me(r);
            u.carCheck = "1".equals(r.p("car_check", u.carCheck ? "1" : "0"));
            u.userCheck = "1".equals(r.p("user_check", u.userCheck ? "1" : "0"));
            return j();
        });
        m.put("GET_ERWEIMA", r -> { // GET_ERWEIMA + channel_id: a QR code naming the channel
            Channel c = s.channel(r.need("channel_id"));
            return new Bytes(Images.qr("carcool://channel/" + c.id, 8), "image/png");
        });
        m.put("CAR_BRANDLIST", r -> {
            List<J> brands = new ArrayList<>();
            for (JsonElement e : s.seed.getAsJsonArray("brand")) {
                JsonObject b = e.getAsJsonObject();
                List<J> types = new ArrayList<>();
                for (JsonElement t : b.getAsJsonArray("types"))
                    types.add(j("brand_id", str(b, "brand_id"), "type_id", str(t.getAsJsonObject(), "type_id"),
                            "class_name", str(t.getAsJsonObject(), "class_name")));
                brands.add(j("brand_id", str(b, "brand_id"), "brand_name", str(b, "brand_name"), "brand_code", str(b, "brand_code"), "types", types));
            }
            return j("lastupate", str(s.seed, "updated"), "total", String.valueOf(brands.size()), "brand", brands);
        });
        m.put("IDENTIFY_URL", this::identify);
        m.put("UPLOAD_IDENTIFY", this::identify);
        m.put("CAR_INFO", r -> {
            Car c = s.cars.get(Channels.parse(r.need("car_id")));
            if (c == null) throw new Fail("车辆不存在");
            String[] t = s.carType(c.typeId);
            return j("car_name", (t[0] + " " + t[1]).trim(), "car_id", String.valueOf(c.id), "car_type_id", String.valueOf(c.typeId),
                    "car_snap", c.back, "car_snap_url", s.url(c.back), "vehicle_license_snap", c.front,
                    "vehicle_license_snap_url", s.url(c.front), "user_id", String.valueOf(c.user), "plate", c.plate);
        });
        m.put("MAKEPLATE_URL", r -> {
            JsonObject p = s.province(r.need("region_id"));
            if (p == null) throw new Fail("地区不存在");
            String plate;
            do {
                // letter + 4 characters: LicensePlateActivity has one box each and puts the province short name before them
                StringBuilder b = new StringBuilder().append((char) ('A' + rnd.nextInt(26)));
                for (int i = 0; i < 4; i++) b.append("ABCDEFGHJKLMNPQRSTUVWXYZ0123456789".charAt(rnd.nextInt(34)));
                plate = b.toString();
            } while (plateTaken(str(p, "short") + plate));
            return j("plate", plate);
        });
        m.put("INSERTPLATE_URL", r -> {
            User u = s.me(r);
            String plate = r.need("plate").toUpperCase();
            if (plate.length() < 5) throw new Fail("车牌号格式不正确");
            if (plateTaken(plate)) throw new Fail("该车牌已被使用");
            Car c = s.cars.values().stream().filter(x -> x.user == u.id).reduce((a, b) -> b).orElse(null);
            if (c == null) { c = new Car(); c.id = s.id(); c.user = u.id; s.cars.put(c.id, c); }
            c.plate = plate;
            if (r.p("region_id") != null) u.regionId = r.p("region_id");
            return j("plate", plate, "car_id", String.valueOf(c.id));
        });
        m.put("GARAGE_LIST", r -> albums(r, "0"));
        m.put("PEOPLE_LIST", r -> albums(r, "1"));
        m.put("PEOPLE", r -> {
            User u = s.me(r);
            Album a = album(u, "1", r.need("album_name"));
            return j("album_id", String.valueOf(a.id));
        });
        m.put("GARAGE_ADD_PIC", r -> {
            User u = s.me(r);
            Album a = s.albums.get(Channels.parse(r.p("album_id", "")));
            if (a == null) a = s.albums.values().stream().filter(x -> x.user == u.id && x.type.equals("0")).findFirst()
                    .orElseGet(() -> album(u, "0", "我的车库"));
            if (a.user != u.id) throw new Fail("没有权限");
            List<J> added = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(r.need("pic")).getAsJsonArray()) {
                Pic p = new Pic();
                p.id = s.id(); p.user = u.id; p.album = a.id;
                p.uri = accounts.relative(e.isJsonObject() ? str(e.getAsJsonObject(), "uri") : e.getAsString());
                s.pics.put(p.id, p);
                added.add(pic(p));
            }
            Collections.reverse(added);
            return j("new", added, "album_id", String.valueOf(a.id));
        });
        m.put("GARAGE_DELETE_PIC", r -> {
            Matcher mt = Pattern.compile("\\d+").matcher(r.need("ids"));
            User u = s.user(r.p("user_id"));
            while (mt.find()) {
                Pic p = s.pics.get(Integer.parseInt(mt.group()));
                if (p == null || u != null && p.user != u.id) continue;
                s.pics.remove(p.id);
                User owner = s.users.get(p.user);
                if (owner != null) {
                    owner.coverPics.remove((Integer) p.id);
                    if (owner.coverPic == p.id) owner.coverPic = owner.coverPics.isEmpty() ? 0 : owner.coverPics.get(0);
                }
            }
            return j();
        });
        m.put("FEEDBACK_ADD", r -> {
            User u = s.user(r.p("user_id"));
            List<String> imgs = new ArrayList<>();
            if (r.p("img") != null) for (JsonElement e : JsonParser.parseString(r.p("img")).getAsJsonArray()) imgs.add(e.getAsString());
            s.feedback.add(j("feedback_id", String.valueOf(s.id()), "user", u == null ? 0 : u.id, "add_time", now(), "status", "0",
                    "add_user", u == null ? "" : "user_" + u.id, "text", r.need("text"), "contact", r.p("contact", ""), "img", imgs));
            return j();
        });
        m.put("FEEDBACK_INDEX", r -> {
            User u = s.me(r);
            List<J> l = new ArrayList<>();
            for (J f : s.feedback) if (f.get("user").equals(u.id)) {
                J o = new J();
                o.putAll(f);
                o.put("user", s.user(u, u));
                o.put("contents", ((List<?>) f.get("img")).stream().map(i -> j("pic", s.url((String) i))).collect(Collectors.toList()));
                l.add(o);
            }
            Collections.reverse(l);
            return j("total", String.valueOf(l.size()), "timestamp", String.valueOf(now()), "feedback", page(l, r, 20));
        });
        // stickers: the editor's paster list, the shop and buying with points
        m.put("ALL_PASTER", r -> {
            List<J> l = new ArrayList<>();
            for (JsonElement e : s.seed.getAsJsonArray("paster_sets")) {
                JsonObject set = e.getAsJsonObject();
                int k = 0;
                for (JsonElement it : set.getAsJsonArray("items")) {
                    JsonObject o = it.getAsJsonObject();
                    l.add(j("id", str(set, "id") + "_" + ++k, "type", str(o, "type"), "alpha_color", str(o, "color"), "size_rate_w", "0.3",
                            "text_field", j("text", str(o, "text")), "sequence", j("pic", s.url("upload/" + file(set, k, "origin")))));
                }
            }
            return j("paster", l);
        });
        m.put("HONG_PASTER", r -> {
            User u = s.user(r.p("user_id"));
            List<J> l = new ArrayList<>();
            for (JsonElement e : s.seed.getAsJsonArray("paster_sets")) l.add(shopEntry(e.getAsJsonObject(), u));
            return j("paster", page(l, r, 10), "total", l.size());
        });
        m.put("HONG_BUY_PASTER", r -> {
            User u = s.me(r);
            JsonObject set = null;
            for (JsonElement e : s.seed.getAsJsonArray("paster_sets")) if (str(e.getAsJsonObject(), "id").equals(r.need("set_id"))) set = e.getAsJsonObject();
            if (set == null) throw new Fail("贴纸包不存在");
            Set<Integer> mine = s.bought.computeIfAbsent(u.id, x -> new HashSet<>());
            int price = set.get("price").getAsInt();
            if (!mine.contains(set.get("id").getAsInt())) {
                if (price > 0) s.point(u, "buy_paster", "购买贴纸", -price, str(set, "set_name"));
                mine.add(set.get("id").getAsInt());
            }
            J e = shopEntry(set, u);
            return j("paster", j("id", e.get("id"), "set_name", e.get("set_name"), "price", e.get("price"), "zip_file", e.get("zip_file"),
                    "zip_size", e.get("zip_size"), "zip_file_path", e.get("zip_file_path"), "mod_time", e.get("mod_time"), "reorder", 0),
                    "points", String.valueOf(u.points));
        });
    }


    private Object identify(Req r) {
        User u = s.me(r);
        String front = accounts.relative(r.need("front")), back = accounts.relative(r.need("back"));
        for (String f : new String[]{front, back})
            if (!s.files.containsKey(f.substring(f.lastIndexOf('/') + 1))) throw new Fail("请先上传照片");
        int type = Channels.parse(r.p("car_type", ""));
        if (s.carType(type)[1].isEmpty()) throw new Fail("车型不存在");
        Car c = new Car();
        c.id = s.id(); c.user = u.id; c.typeId = type; c.front = front; c.back = back;
        // one car per owner: a new verification (or an edit, CarChooseActivity with car_id) replaces it and keeps its plate
        s.cars.values().stream().filter(x -> x.user == u.id).findFirst().ifPresent(x -> { c.plate = x.plate; s.cars.remove(x.id); });
        s.cars.put(c.id, c);
        u.carFlg = true;
        return j("plate", c.plate, "car_id", String.valueOf(c.id));
    }

    private boolean plateTaken(String plate) {
        return s.cars.values().stream().anyMatch(c -> plate.equalsIgnoreCase(c.plate));
    }

    private Album album(User u, String type, String name) {
        Album a = new Album();
        a.id = s.id(); a.user = u.id; a.type = type; a.name = name; a.time = now();
        s.albums.put(a.id, a);
        return a;
    }

    private J pic(Pic p) {
        return j("id", String.valueOf(p.id), "user_id", String.valueOf(p.user), "album_id", String.valueOf(p.album),
                "basic_pic_name", p.uri, "cut_pic_name", p.uri, "url", s.url(p.uri), "boom_cnt", p.boom);
    }

    private Object albums(Req r, String type) {
        User u = s.mustUser(r.need("user_id"));
        if (type.equals("0") && s.albums.values().stream().noneMatch(a -> a.user == u.id && a.type.equals("0"))) album(u, "0", "我的车库");
        List<J> l = new ArrayList<>();
        for (Album a : s.albums.values()) if (a.user == u.id && a.type.equals(type)) {
            List<Pic> ps = s.pics.values().stream().filter(p -> p.album == a.id).collect(Collectors.toList());
            Collections.reverse(ps);
            Car car = s.cars.values().stream().filter(c -> c.user == u.id).findFirst().orElse(null);
            l.add(j("album_id", String.valueOf(a.id), "car_id", car == null ? "" : String.valueOf(car.id), "user_id", String.valueOf(u.id),
                    "album_name", a.name, "album_type", a.type, "pic_cnt", String.valueOf(ps.size()),
                    "boom_cnt", String.valueOf(ps.stream().mapToInt(p -> p.boom).sum()), "add_time", String.valueOf(a.time),
                    "car_flg", u.carFlg ? "1" : "0", "pics", ps.stream().map(this::pic).collect(Collectors.toList())));
        }
        return j("album", l, "user", s.user(u, s.user(r.p("viewer_id"))));
    }

    private J shopEntry(JsonObject set, User u) {
        int id = set.get("id").getAsInt();
        boolean own = u != null && s.bought.getOrDefault(u.id, Set.of()).contains(id);
        List<J> pics = new ArrayList<>();
        int k = 0;
        for (JsonElement it : set.getAsJsonArray("items")) {
            JsonObject o = it.getAsJsonObject();
            pics.add(j("id", id + "_" + ++k, "type", str(o, "type"), "paster_set_id", String.valueOf(id),
                    "pic", s.url("upload/" + file(set, k, "thumb")), "text", str(o, "text"), "pic_size_rate_w", "0.3",
                    "text_pic_size_rate_w", "0.6", "text_pic_size_rate_h", "0.3", "text_pic_pos_rate_x", "0.2", "text_pic_pos_rate_y", "0.35"));
        }
        String zip = "paster" + id + ".zip";
        return j("id", String.valueOf(id), "set_name", str(set, "set_name"), "set_desc", str(set, "set_desc"), "zip_file", zip,
                "zip_file_path", s.url("upload/" + zip), "zip_size", (int) s.files.get(zip).toFile().length(),
                "mod_time", set.get("mod_time").getAsLong(), "is_bought", own || set.get("price").getAsInt() == 0 ? "1" : "0",
                "price", str(set, "price"), "need_update", "0", "set_banner", s.url("upload/paster" + id + "_banner.png"), "pics", pics);
    }

    private static String file(JsonObject set, int k, String kind) { return "paster" + str(set, "id") + "_" + kind + k + ".png"; }

    /** Builds a sticker pack: placeholder images (thumb_01.png, origin_01.png ...) plus info.txt, zipped under the folder "paster<id>/". */
    private void pack(JsonObject set) throws Exception {
        String id = str(set, "id"), dirName = "paster" + id;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        List<J> content = new ArrayList<>();
        try (ZipOutputStream z = new ZipOutputStream(bytes)) {
            int k = 0;
            for (JsonElement it : set.getAsJsonArray("items")) {
                JsonObject o = it.getAsJsonObject();
                k++;
                int color = Integer.parseInt(str(o, "color").replace("#", ""), 16);
                for (String kind : new String[]{"thumb", "origin"}) {
                    byte[] img = Images.disc(kind.equals("thumb") ? 96 : 256, color);
                    put(file(set, k, kind), img);
                    z.putNextEntry(new ZipEntry(dirName + "/" + kind + String.format("_%02d.png", k)));
                    z.write(img);
                }
                content.add(j("id", id + "_" + k, "type", str(o, "type"), "text", str(o, "text"), "thumb_img", String.format("thumb_%02d.png", k),
                        "origin_img", String.format("origin_%02d.png", k), "pic", String.format("origin_%02d.png", k), "pic_size_rate_w", "0.3",
                        "text_pic_pos_rate_x", "0.2", "text_pic_pos_rate_y", "0.35", "text_pic_size_rate_w", "0.6", "text_pic_size_rate_h", "0.3"));
            }
            byte[] banner = Images.png(320, 120, (x, y) -> Integer.parseInt(str(set, "banner_color").replace("#", ""), 16));
            put(dirName + "_banner.png", banner);
            z.putNextEntry(new ZipEntry(dirName + "/icon.png"));
            z.write(Images.disc(64, Integer.parseInt(str(set, "banner_color").replace("#", ""), 16)));
            z.putNextEntry(new ZipEntry(dirName + "/info.txt"));
            z.write(GSON.toJson(j("content", content, "set_name", str(set, "set_name"), "set_icon", "icon.png", "set_banner", "icon.png")).getBytes(StandardCharsets.UTF_8));
        }
        put(dirName + ".zip", bytes.toByteArray());
    }

    private void put(String name, byte[] data) throws Exception {
        var p = s.dir.resolve(name);
        Files.write(p, data);
        p.toFile().deleteOnExit();
        s.files.put(name, p);
    }
}
