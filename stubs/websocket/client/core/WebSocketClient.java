/*
 * Replacement for the WebSocket client library the app was written against, which no registry
 * here serves. It hands the protocol on to Java-WebSocket (org.java-websocket:Java-WebSocket).
 */
package websocket.client.core;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

/**
 * A client for one URI. connect() returns at once; the callbacks come on the connection's own
 * thread. With automatic reconnection on, a dropped or failed connection is tried again after the
 * given delay, until close() ends the client for good.
 */
public abstract class WebSocketClient {
    private final URI uri;
    private final Map<String, String> headers = new HashMap<>();
    private int connectTimeout = 0;
    private int readTimeout = 0;
    private long reconnectDelay = -1;
    private volatile boolean closed = false;
    private Connection connection;

    public WebSocketClient(URI uri) {
        this.uri = uri;
    }

    public abstract void onOpen();

    public abstract void onTextReceived(String message);

    public abstract void onBinaryReceived(byte[] data);

    public abstract void onPingReceived(byte[] data);

    public abstract void onPongReceived(byte[] data);

    public abstract void onException(Exception e);

    public abstract void onCloseReceived();

    public void setConnectTimeout(int milliseconds) {
        connectTimeout = milliseconds;
    }

    /**
     * A connection that answers no ping within this time is dropped.
     */
    public void setReadTimeout(int milliseconds) {
        readTimeout = milliseconds;
    }

    /**
     * Sent with the opening handshake.
     */
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void enableAutomaticReconnection(long milliseconds) {
        reconnectDelay = milliseconds;
    }

    public synchronized void connect() {
        if (closed) {
            return;
        }
        connection = new Connection();
        connection.connect();
    }

    public void send(String message) {
        connection.send(message);
    }

    public void close() {
        Connection current;
        synchronized (this) {
            closed = true;
            current = connection;
        }
        if (current != null) {
            current.close();
        }
    }

    private void reconnectLater() {
        if (closed || reconnectDelay < 0) {
            return;
        }
        Thread waiter = new Thread(() -> {
            try {
                Thread.sleep(reconnectDelay);
            } catch (InterruptedException e) {
                return;
            }
            connect();
        });
        waiter.setDaemon(true);
        waiter.start();
    }

    private static byte[] bytes(ByteBuffer buffer) {
        byte[] data = new byte[buffer.remaining()];
        buffer.duplicate().get(data);
        return data;
    }

    private class Connection extends org.java_websocket.client.WebSocketClient {
        Connection() {
            super(WebSocketClient.this.uri, new Draft_6455(), new HashMap<>(WebSocketClient.this.headers),
                    WebSocketClient.this.connectTimeout);
            // The read timeout becomes Java-WebSocket's connection-lost check, which counts in
            // whole seconds, so a timeout under 1000 ms gives 0 and switches that check off
            // entirely. A value such as 1500 ms is cut down to a 1-second check.
            setConnectionLostTimeout(WebSocketClient.this.readTimeout / 1000);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            WebSocketClient.this.onOpen();
        }

        @Override
        public void onMessage(String message) {
            onTextReceived(message);
        }

        @Override
        public void onMessage(ByteBuffer message) {
            onBinaryReceived(bytes(message));
        }

        @Override
        public void onWebsocketPing(WebSocket socket, Framedata frame) {
            super.onWebsocketPing(socket, frame);
            onPingReceived(bytes(frame.getPayloadData()));
        }

        @Override
        public void onWebsocketPong(WebSocket socket, Framedata frame) {
            onPongReceived(bytes(frame.getPayloadData()));
        }

        @Override
        public void onError(Exception e) {
            onException(e);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            onCloseReceived();
            reconnectLater();
        }
    }
}
