// Stand-in for the autobahn Android WebSocket client (not served here), working over Java-WebSocket:
// a connection that cannot be started.
package de.tavendo.autobahn;

public class WebSocketException extends Exception {
    public WebSocketException(String message) {
        super(message);
    }
}
