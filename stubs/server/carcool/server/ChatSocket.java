package carcool.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.*;

import static carcool.server.Http.*;

/**
 * The chat socket (WebSocket_Url): "login" binds a connection to a user, "oldmsg" hands over the messages kept while the
 * user was offline, "message" frames ({cmd, message, from, to, message_type}) are relayed as
 * {"cmd":"message","message":[ChatBean]} to the receiver (kept until "oldmsg" when offline) and echoed to the sender.
 */
final class ChatSocket extends WebSocketServer {
    private final Store s;
    private final Map<Integer, Set<WebSocket>> online = new HashMap<>();
    private final Map<Integer, List<J>> pending = new HashMap<>();

    ChatSocket(Store s, InetSocketAddress addr) {
        super(addr);
        this.s = s;
        setReuseAddr(true);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) { }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        synchronized (s) {
            Integer id = conn.getAttachment();
            if (id != null && online.containsKey(id)) online.get(id).remove(conn);
        }
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        JsonObject o;
        try { o = JsonParser.parseString(text).getAsJsonObject(); } catch (Exception e) { return; }
        String cmd = Store.str(o, "cmd");
        synchronized (s) {
            if (cmd.equals("login")) {
                Store.User u = s.user(Store.str(o, "user_id"));
                if (u == null) return;
                conn.setAttachment(u.id);
                online.computeIfAbsent(u.id, x -> new HashSet<>()).add(conn);
            } else if (cmd.equals("oldmsg")) {
                Integer id = conn.getAttachment();
                List<J> l = id == null ? null : pending.remove(id);
                if (l != null && !l.isEmpty()) conn.send(GSON.toJson(j("cmd", "message", "message", l)));
            } else if (o.has("to") && o.has("message")) {
                Integer me = conn.getAttachment();
                Store.User from = s.user(o.has("from") ? Store.str(o, "from") : String.valueOf(me)), to = s.user(Store.str(o, "to"));
                if (from == null || to == null || me == null || me != from.id || to.blacks.contains(from.id)) return;
                J msg = j("message", Store.str(o, "message"), "from", String.valueOf(from.id), "to", String.valueOf(to.id),
                        "message_type", o.has("message_type") ? Store.str(o, "message_type") : "0", "create", Store.now(),
                        "from_snap", s.url(from.snap), "to_snap", s.url(to.snap), "from_nick", from.nick, "to_nick", to.nick,
                        "car_flag", from.carFlg ? "1" : "0");
                String frame = GSON.toJson(j("cmd", "message", "message", List.of(msg)));
                Set<WebSocket> targets = online.getOrDefault(to.id, Set.of());
                boolean sent = false;
                for (WebSocket w : targets) if (w.isOpen()) { w.send(frame); sent = true; }
                if (!sent) pending.computeIfAbsent(to.id, x -> new ArrayList<>()).add(msg);
                conn.send(frame);
            }
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) ex.printStackTrace();
    }

    @Override
    public void onStart() { }
}
