/*
 * Replacement: the short names under which the app's code calls the WebSocket client, each handed
 * to websocket.client.core.WebSocketClient (also a replacement, in stubs/).
 */
package a.a.b;

import java.net.URI;

import websocket.client.core.WebSocketClient;

public abstract class a_2 extends WebSocketClient {

    public a_2(URI uri) {
        super(uri);
    }

    /** Opened. */
    public abstract void a();

    /** A text message. */
    public abstract void a(String message);

    /** Closed. */
    public abstract void b();

    public abstract void a(Exception exception);

    /** A binary message. */
    public abstract void a(byte[] data);

    /** A ping's payload. */
    public abstract void b(byte[] data);

    /** A pong's payload. */
    public abstract void c(byte[] data);

    public void a(int milliseconds) {
        setConnectTimeout(milliseconds);
    }

    public void b(int milliseconds) {
        setReadTimeout(milliseconds);
    }

    public void a(String name, String value) {
        addHeader(name, value);
    }

    public void a(long milliseconds) {
        enableAutomaticReconnection(milliseconds);
    }

    public void c() {
        connect();
    }

    public void b(String message) {
        send(message);
    }

    public void d() {
        close();
    }

    @Override
    public void onOpen() {
        a();
    }

    @Override
    public void onTextReceived(String message) {
        a(message);
    }

    @Override
    public void onBinaryReceived(byte[] data) {
        a(data);
    }

    @Override
    public void onPingReceived(byte[] data) {
        b(data);
    }

    @Override
    public void onPongReceived(byte[] data) {
        c(data);
    }

    @Override
    public void onException(Exception e) {
        a(e);
    }

    @Override
    public void onCloseReceived() {
        b();
    }
}
