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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static carcool.server.Http.*;

/**
 * Stand-in for the CarCool backend, which cannot be had: a small working replacement of the HTTP API whose URLs
 * GlobalConsts names, the image host (Img_Url), the channel QR image (GET_ERWEIMA) and the chat socket (WebSocket_Url).
 * State is kept in memory; seed data comes from seed.json beside this file. SMS codes are printed on the console.
 * Each endpoint is served at the path of its GlobalConsts constant name, in any case and with any separators
 * ("CHANNEL_INDEX", "channel_index", "channel/index"); "_URL" may be left off, and leading path segments are ignored.
 */
public final class CarcoolServer {
    public static final int HTTP_PORT = 8765, WS_PORT = 8766;

    private final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer http;
    private final ChatSocket chat;
    private final ExecutorService pool = Executors.newFixedThreadPool(8);
    private final Misc misc;

    private CarcoolServer(int httpPort, int wsPort) throws Exception {
        store = new Store();
        Accounts accounts = new Accounts(store);
        Map<String, Handler> m = new HashMap<>();
        accounts.register(m);
        new Channels(store).register(m);
        new Topics(store, accounts).register(m);
        misc = new Misc(store, accounts);
        misc.register(m);
        m.forEach((name, h) -> {
            String k = norm(name);
            routes.put(k, h);
            if (k.endsWith("url")) routes.putIfAbsent(k.substring(0, k.length() - 3), h);
            if (k.startsWith("url")) routes.putIfAbsent(k.substring(3), h);
        });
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

    public void stop() {
        http.stop(0);
        try { chat.stop(1000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int hp = args.length > 0 ? Integer.parseInt(args[0]) : HTTP_PORT, wp = args.length > 1 ? Integer.parseInt(args[1]) : WS_PORT;
        CarcoolServer s = start(hp, wp);
        System.out.println("[carcool-server] HTTP " + s.baseUrl() + "  chat ws://127.0.0.1:" + s.wsPort() + "/");
    }

    static String norm(String s) { return s.toLowerCase().replaceAll("[^a-z0-9]", ""); }

    private static int freePort() throws Exception {
        try (java.net.ServerSocket ss = new java.net.ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { return ss.getLocalPort(); }
    }

    private void handle(HttpExchange ex) {
        try {
            Req r = parse(ex);
            String[] seg = r.path.replaceAll("^/+|/+$", "").split("/+");
            Handler h = null;
            for (int i = 0; i < seg.length && h == null; i++) h = routes.get(norm(String.join("", java.util.Arrays.copyOfRange(seg, i, seg.length))));
            String last = seg[seg.length - 1];
            Object out;
            synchronized (store) {
                store.base = r.base();
                if (h != null) {
                    try { out = h.run(r); } catch (Fail f) { out = f; } catch (Exception e) { e.printStackTrace(); out = new Fail("参数错误: " + e.getMessage()); }
                } else if (store.files.containsKey(last)) {
                    Path p = store.files.get(last);
                    String n = last.toLowerCase();
                    out = new Bytes(Files.readAllBytes(p), n.endsWith(".png") ? "image/png" : n.endsWith(".zip") ? "application/zip" : "image/jpeg");
                } else if (seg.length > 0 && (last.matches("\\d+") && seg.length > 1 && erweima(seg[seg.length - 2]) || erweima(last))) {
                    try { out = misc.qr(last.matches("\\d+") ? last : r.p("channel_id", r.p("id", ""))); } catch (Fail f) { out = null; }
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

    private static boolean erweima(String seg) {
        String n = norm(seg);
        return n.contains("erweima") || n.contains("qrcode") && !n.equals("qrcodeurl") && !n.equals("qrcode");
    }
}
