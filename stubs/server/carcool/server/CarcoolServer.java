package carcool.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static carcool.server.Http.*;

/**
 * Stand-in for the CarCool backend, which cannot be had: a small working replacement of the HTTP API whose URLs
 * GlobalConsts names, the image host (Img_Url), the channel QR image (GET_ERWEIMA) and the chat socket (WebSocket_Url).
 * State is kept in memory; seed data comes from seed.json beside this file. SMS codes are printed on the console.
 * Each endpoint is served at the path GlobalConsts gives it (PATHS), the release download at the path seed.json gives it;
 * any other path is a stored file, by its last segment.
 */
public final class CarcoolServer {
    public static final int HTTP_PORT = 8765, WS_PORT = 8766;

    /** The paths GlobalConsts gives each endpoint ("path NAME", comma-separated); URI + "hong/..." for stickers. */
    private static final String PATHS = "channel/qrcode GET_ERWEIMA,app/check CHECK_URL,region/province PROVINCE_URL,code/send " +
            "CHECK_CODE_URL,code/verify CHECK_VERIFY_CODE_URL,user/reset_password CHECK_PASSWORD,user/login " +
            "LOGIN_URL,user/login_other LOGIN_OTHER,user/login_update LOGIN_UPDATE,user/register " +
            "REG_URL,user/register_other REG_URL_OTHER,user/logout USER_LOGINOUT,user/upload_tel " +
            "UPLOAD_TEL,file/upload URL_UPLOAD,user/update_snap UPDATE_SNAP_URL,user/update_nickname " +
            "USER_UPDATE_NICKNAME,user/update_password USER_UPDATE_PASSWORD,user/update_area " +
            "UPDATE_AREA,user/update_mobile UPDATE_MOBILE,user/detail USER_DETAIL,user/set_config " +
            "SET_CONFIG,user/add_pic ADD_PIC,user/upload_identify " +
            "UPLOAD_IDENTIFY,user/index CHANNEL_USER_INDEX,user/add_follow " +
            "CHANNEL_USER_ADD_FOLLOW,user/del_follow CHANNEL_USER_DEL_FOLLOW,user/follow_list " +
            "ATTENTON_URL,user/fans_list FANS_URL,user/blacklist USER_BLACKLIST,user/add_blacklist " +
            "ADD_BALCK_URL,user/del_blacklist USER_DEL_BLACKLIST,user/suspect USER_SUSPECT,label/me " +
            "LABLE_ME_URL,label/like LABLE_LIKE_URL,label/common LABLE_COMMON_URL,label/car " +
            "LABLE_CAR_URL,label/add LABLE_URL,label/commend LABLE_COMMEND_URL,car/brandlist " +
            "CAR_BRANDLIST,car/info CAR_INFO,car/identify IDENTIFY_URL,plate/insert INSERTPLATE_URL,plate/make " +
            "MAKEPLATE_URL,garage/list GARAGE_LIST,garage/add_pic GARAGE_ADD_PIC,garage/delete_pic " +
            "GARAGE_DELETE_PIC,garage/people_list PEOPLE_LIST,garage/people PEOPLE,channel/index " +
            "CHANNEL_INDEX,channel/create CHANNEL_CREATE,channel/today CHANNEL_TODAY,channel/details " +
            "CHANNEL_DETAILS,channel/edit_info CHANNEL_EDIT_INFO,channel/enter CHANNEL_ENTER,channel/leave " +
            "CHANNEL_LEAVE,channel/mychannel CHANNEL_MYCHANNEL,channel/online_user " +
            "CHANNEL_ONLINE_USER,channel/favorite_user CHANNEL_FAVORITE_USER,channel/add_favorite " +
            "ADD_FAVORITE,channel/del_favorite DEL_FAVORITE,topic/send_pic TOPIC_URL,topic/topiclist " +
            "TOPIC_TOPICLIST,topic/textlist TOPIC_TEXTLIST,topic/topic_detail " +
            "TOPIC_TOPIC_DETAIL,topic/add_comment TOPIC_ADD_COMMENT,topic/praise TOPIC_PRAISE,topic/del_praise " +
            "TOPIC_DEL_PRAISE,topic/praise_user TOPIC_PRAISE_USER,topic/votelist TOPIC_VOTELIST,topic/vote " +
            "TOPIC_VOTE,topic/vote_user TOPIC_VOTE_USER,topic/publish_vote TOPIC_PUBLISH_VOTE,topic/del " +
            "TOPIC_DEL,topic/hidden TOPIC_HIDDEN,topic/ban TOPIC_BAN,topic/suspect TOPIC_SUSPECT,discover/hot " +
            "DISCOVER_HOT,discover/favorite DISCOVER_FAVORITE,discover/nearby DISCOVER_NEARBY,search/hot_channel " +
            "SEARCH_HOT_CHANNEL,search/hot_user SEARCH_HOT_USER,search/channel SEARCH_CHANNEL,search/user " +
            "SEARCH_USER,hong/choose_channel HONG_CHOOSE_CHANNEL,hong/release HONG_RELEASE,hong/detail " +
            "HONG_DETAIL,hong/serial_list SERIAL_LIST,hong/all_paster ALL_PASTER,card/all_cards " +
            "ALL_CARDS,card/deduction DEDUCTION_NUM,card/answer_question ANSWER_CARD_QUESTION,question/select " +
            "USER_SELECT_QUESTION,question/edit EDIT_QUESTION,question/detail QUESTION_DETAIL,notice/list " +
            "NOTICE,point/add ADDPOINT_URL,point/log POINT_LOG,feedback/index FEEDBACK_INDEX,feedback/add " +
            "FEEDBACK_ADD,hong/paster HONG_PASTER,hong/buy_paster HONG_BUY_PASTER";

    private final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer http;
    private final ChatSocket chat;
    private final ExecutorService pool = Executors.newFixedThreadPool(8);

    private CarcoolServer(int httpPort, int wsPort) throws Exception {
        store = new Store();
        Accounts accounts = new Accounts(store);
        Map<String, Handler> m = new HashMap<>();
        accounts.register(m);
        new Channels(store).register(m);
        new Topics(store, accounts).register(m);
        new Misc(store, accounts).register(m);
        for (String e : PATHS.split(",")) routes.put(e.split(" ")[0], Objects.requireNonNull(m.get(e.split(" ")[1]), e));
        m.forEach((k, h) -> { if (k.contains("/")) routes.put(k, h); }); // paths it hands out itself (the release download)
        InetAddress lo = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(lo, httpPort), 64);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        chat = new ChatSocket(store, new InetSocketAddress(lo, wsPort == 0 ? freePort() : wsPort));
    }

    /** Starts the HTTP API on httpPort and the chat socket on wsPort (0 = any free port) on the loopback address. */
    public static CarcoolServer start(int httpPort, int wsPort) throws Exception {
        CarcoolServer s = new CarcoolServer(httpPort, wsPort);
        s.http.start();
        s.chat.start();
        return s;
    }

    public int httpPort() { return http.getAddress().getPort(); }

    public int wsPort() { return chat.getPort(); }

    /** Base URL for the system property carcool.server. */
    public String baseUrl() { return "http://127.0.0.1:" + httpPort() + "/"; }

    /** The last SMS code made for a mobile number (what the console shows). */
    public String smsCode(String mobile) {
        synchronized (store) { return store.codes.get(mobile); }
    }

    /** The labels a user saved (the JSON of LABLE_URL's label), which no app screen reads back. */
    public String labels(String userId) {
        synchronized (store) { return store.user(userId).labels; }
    }

    public void stop() {
        http.stop(0);
        try { chat.stop(1000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        pool.shutdownNow();
    }

    private static CarcoolServer shared;

    /**
     * The one server of this JVM, on free ports, started on first use; the system properties carcool.server and
     * carcool.socket point the app's GlobalConsts at it. The WeChat and Weibo web API stand-in (SocialApis) starts with
     * it and serves this JVM's HTTPS calls to their hosts.
     */
    public static synchronized CarcoolServer shared() throws Exception {
        if (shared == null) {
            shared = start(0, 0);
            System.setProperty("carcool.server", shared.baseUrl());
            System.setProperty("carcool.socket", "ws://127.0.0.1:" + shared.wsPort() + "/");
            SocialApis.start().serveThisJvm();
        }
        return shared;
    }

    public static void main(String[] args) throws Exception {
        int hp = args.length > 0 ? Integer.parseInt(args[0]) : HTTP_PORT, wp = args.length > 1 ? Integer.parseInt(args[1]) : WS_PORT;
        CarcoolServer s = start(hp, wp);
        System.out.println("[carcool-server] HTTP " + s.baseUrl() + "  chat ws://127.0.0.1:" + s.wsPort() + "/");
    }

    private static int freePort() throws Exception {
        try (java.net.ServerSocket ss = new java.net.ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { return ss.getLocalPort(); }
    }

    private void handle(HttpExchange ex) {
        try {
            Req r = parse(ex);
            String path = r.path.replaceAll("^/+|/+$", "");
            Handler h = routes.get(path);
            String last = path.substring(path.lastIndexOf('/') + 1);
            Object out;
            synchronized (store) {
                store.base = r.base();
                if (h != null) {
                    try { out = h.run(r); } catch (Fail f) { out = f; } catch (Exception e) { e.printStackTrace(); out = new Fail("参数错误: " + e.getMessage()); }
                } else if (store.files.containsKey(last)) {
                    Path p = store.files.get(last);
                    String n = last.toLowerCase();
                    out = new Bytes(Files.readAllBytes(p), n.endsWith(".png") ? "image/png" : n.endsWith(".zip") ? "application/zip" : "image/jpeg");
                } else out = null;
            }
            if (out == null) send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            else if (out instanceof Bytes) send(ex, 200, ((Bytes) out).data, ((Bytes) out).type);
            else {
                String json = out instanceof Fail ? fail(((Fail) out).getMessage()) : out instanceof Raw ? GSON.toJson(((Raw) out).body) : ok(out);
                send(ex, 200, json.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }
}
