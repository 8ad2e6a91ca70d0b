// Stand-in for the autobahn Android WebSocket client (not served here), working over Java-WebSocket:
// connection options (the app sets none).
package de.tavendo.autobahn;

public class WebSocketOptions {
}
