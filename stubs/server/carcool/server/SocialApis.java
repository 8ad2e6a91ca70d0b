package carcool.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import static carcool.server.Http.*;

/**
 * Stand-in for the WeChat (api.weixin.qq.com) and Weibo (api.weibo.com) web APIs, which cannot be had: the calls the
 * app's own code makes after a sign-in through the SDK stand-ins (stubs/java/com/tencent/mm/sdk, com/sina/weibo/sdk).
 * It serves GET /sns/oauth2/access_token, /sns/userinfo and /2/users/show.json over HTTPS on loopback, with a key made
 * at start by the JDK's keytool, and answers as this JVM's HTTPS proxy: CONNECT to those two hosts is tunnelled to the
 * HTTPS listener, every other host is refused, so no lookup or connection leaves the machine.
 * The SDK stand-ins hand out credentials that begin with the device's one account: "openid.nonce" codes (WeChat) and
 * "uid.nonce" tokens (Weibo). A code is exchanged once for an access token of its openid; userinfo and users/show
 * answer for the openid or uid their token belongs to, with a nickname and an avatar (served here) made from it.
 */
final class SocialApis {
    private static final Set<String> HOSTS = Set.of("api.weixin.qq.com", "api.weibo.com");

    private final Set<String> usedCodes = Collections.synchronizedSet(new HashSet<>());
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "social-apis");
        t.setDaemon(true);
        return t;
    });
    private final HttpsServer https;
    private final ServerSocket proxy;
    private final SSLContext client;

    private SocialApis() throws Exception {
        Path dir = Files.createTempDirectory("carcool-social");
        Path p12 = dir.resolve("key.p12");
        dir.toFile().deleteOnExit();
        p12.toFile().deleteOnExit();
        char[] pw = "changeit".toCharArray();
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "apis", "-keyalg", "EC", "-groupname", "secp256r1", "-validity", "3650",
                "-dname", "CN=api.weixin.qq.com", "-ext", "SAN=dns:api.weixin.qq.com,dns:api.weibo.com,ip:127.0.0.1",
                "-keystore", p12.toString(), "-storetype", "PKCS12", "-storepass", new String(pw))
                .redirectErrorStream(true).start();
        String out = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) throw new IOException("keytool: " + out);
        KeyStore key = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(p12)) { key.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(key, pw);
        SSLContext server = SSLContext.getInstance("TLS");
        server.init(kmf.getKeyManagers(), null, null);
        // Clients trust the JDK's certificate authorities and this key.
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = Files.newInputStream(Path.of(System.getProperty("java.home"), "lib", "security", "cacerts"))) { trust.load(in, null); }
        trust.setCertificateEntry("carcool-social-apis", key.getCertificate("apis"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        client = SSLContext.getInstance("TLS");
        client.init(null, tmf.getTrustManagers(), null);

        InetAddress lo = InetAddress.getLoopbackAddress();
        https = HttpsServer.create(new InetSocketAddress(lo, 0), 16);
        https.setHttpsConfigurator(new HttpsConfigurator(server));
        https.createContext("/", this::handle);
        https.setExecutor(pool);
        proxy = new ServerSocket(0, 16, lo);
    }

    /** Starts the HTTPS listener and the proxy on free loopback ports. */
    static SocialApis start() throws Exception {
        SocialApis s = new SocialApis();
        s.https.start();
        s.pool.execute(() -> {
            while (!s.proxy.isClosed()) {
                try {
                    Socket c = s.proxy.accept();
                    s.pool.execute(() -> s.tunnel(c));
                } catch (IOException e) {
                    return;
                }
            }
        });
        return s;
    }

    /** Points this JVM's HTTPS connections at the proxy, and its default SSL socket factory at a trust that holds the key. */
    void serveThisJvm() {
        SSLContext.setDefault(client);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
    }

    /** One proxy connection: CONNECT to a served host is joined to the HTTPS listener; anything else is refused. */
    private void tunnel(Socket c) {
        try (c) {
            StringBuilder head = new StringBuilder();
            InputStream in = c.getInputStream();
            for (int b; !head.toString().endsWith("\r\n\r\n") && (b = in.read()) >= 0; ) head.append((char) b);
            String[] line = head.toString().split("\r\n")[0].split(" ");
            String host = line.length > 1 ? line[1].replaceAll(":\\d+$", "") : "";
            if (!"CONNECT".equals(line[0]) || !HOSTS.contains(host)) {
                c.getOutputStream().write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            try (Socket s = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())) {
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                pool.execute(() -> pipe(s, c));
                pipe(c, s);
            }
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
            // the other side closed
        }
    }

    private void handle(HttpExchange ex) {
        try {
            Req r = parse(ex);
            int status = 200;
            Object out;
            if (r.path.startsWith("/avatar/")) {
                String id = r.path.substring(8).replace(".png", "");
                send(ex, 200, Images.disc(100, 0x3070C0 + (id.hashCode() & 0x3F3F3F)), "image/png");
                return;
            } else if (r.path.equals("/sns/oauth2/access_token")) {
                String code = r.p("code", "");
                int dot = code.indexOf('.');
                if (dot <= 0) out = j("errcode", 40029, "errmsg", "invalid code");
                else if (!usedCodes.add(code)) out = j("errcode", 40163, "errmsg", "code been used");
                else {
                    String openid = code.substring(0, dot);
                    out = j("access_token", openid + "." + nonce(), "expires_in", 7200, "refresh_token", nonce(),
                            "openid", openid, "scope", "snsapi_userinfo");
                }
            } else if (r.path.equals("/sns/userinfo")) {
                String openid = r.p("openid", "");
                out = openid.isEmpty() || !r.p("access_token", "").startsWith(openid + ".")
                        ? j("errcode", 40014, "errmsg", "invalid access_token")
                        : j("openid", openid, "nickname", "微信" + tail(openid), "sex", 0, "headimgurl", avatar(openid), "privilege", new String[0]);
            } else if (r.path.equals("/2/users/show.json")) {
                String uid = r.p("uid", "");
                if (uid.isEmpty() || !r.p("access_token", "").startsWith(uid + ".")) {
                    status = 400;
                    out = j("error", "invalid_access_token", "error_code", 21332, "request", r.path);
                } else {
                    out = j("id", uid, "idstr", uid, "screen_name", "微博" + tail(uid), "name", "微博" + tail(uid), "profile_image_url", avatar(uid));
                }
            } else {
                send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            send(ex, status, GSON.toJson(out).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }

    private String avatar(String id) {
        return "https://127.0.0.1:" + https.getAddress().getPort() + "/avatar/" + id + ".png";
    }

    private static String tail(String id) {
        return id.substring(Math.max(0, id.length() - 4));
    }

    private static String nonce() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
