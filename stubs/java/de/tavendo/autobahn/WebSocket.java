// Stand-in for the autobahn Android WebSocket client (not served here), working over Java-WebSocket:
// the callbacks of a connection.
package de.tavendo.autobahn;

public interface WebSocket {
    interface ConnectionHandler {
        void onOpen();

        void onClose(int code, String reason);

        void onTextMessage(String payload);

        void onRawTextMessage(byte[] payload);

        void onBinaryMessage(byte[] payload);
    }
}
