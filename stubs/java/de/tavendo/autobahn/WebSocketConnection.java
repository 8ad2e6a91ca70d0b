// Stand-in for the autobahn Android WebSocket client (not served here), working over Java-WebSocket:
// one client connection; its callbacks arrive on the Android main thread.
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;

public class WebSocketConnection implements WebSocket {
    private final Handler main = new Handler(Looper.getMainLooper());
    private URI uri;
    private ConnectionHandler handler;
    private WebSocketClient client;

    /**
     * Connecting while already open is not refused here, unlike autobahn, which throws
     * WebSocketException when already connected.
     */
    public void connect(String wsUri, ConnectionHandler handler) throws WebSocketException {
        try {
            uri = new URI(wsUri);
        } catch (URISyntaxException | NullPointerException e) {
            throw new WebSocketException("invalid WebSocket URI: " + wsUri);
        }
        this.handler = handler;
        open();
    }

    /** Opens the last connection again; false when there is none to reopen. */
    public boolean reconnect() {
        if (uri == null || isConnected()) {
            return false;
        }
        open();
        return true;
    }

    public boolean isConnected() {
        return client != null && client.isOpen();
    }

    public void disconnect() {
        if (client != null) {
            client.close();
        }
    }

    public void sendTextMessage(String payload) {
        if (isConnected()) {
            client.send(payload);
        }
    }

    private void open() {
        final ConnectionHandler h = handler;
        client = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                main.post(h::onOpen);
            }

            @Override
            public void onMessage(String message) {
                main.post(() -> h.onTextMessage(message));
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                byte[] payload = new byte[bytes.remaining()];
                bytes.get(payload);
                main.post(() -> h.onBinaryMessage(payload));
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                // Java-WebSocket's close codes (1000, 1006 and so on) pass on as they are, unlike
                // autobahn, whose handler gets its own codes such as CLOSE_NORMAL.
                main.post(() -> h.onClose(code, reason));
            }

            @Override
            public void onError(Exception e) {
                // Java-WebSocket reports the close that follows through onClose.
            }
        };
        client.connect();
    }
}
