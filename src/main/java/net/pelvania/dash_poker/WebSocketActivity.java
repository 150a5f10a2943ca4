/*
 * Base activity that keeps a websocket to the game server open while it is in the foreground,
 * loads the table sounds and parses server JSON messages. onCreate registers the activity, builds
 * the API client, handles any "data" extra, loads the sounds and connects. onPause and onStop
 * close the socket, and onResume reopens it and re-requests pendingUrl. handleMessage routes
 * "flash" error and success strings to handlers that subclasses can override.
 */
package net.pelvania.dash_poker;

import android.media.SoundPool;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import net.pelvania.dash_poker.Modules.ApiClient;
import net.pelvania.dash_poker.lite.R;
import net.pelvania.dash_poker.c.GameConfig;
import net.pelvania.dash_poker.c.Logger;
import net.pelvania.dash_poker.c.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

import websocket.client.core.WebSocketClient;

public class WebSocketActivity extends AppCompatActivity {
    public net.pelvania.dash_poker.Modules.ApiClient modules;
    protected Map values = new HashMap();
    protected String pendingUrl = "";
    private WebSocketClient socket;
    private SoundPool soundPool;
    private Map soundIds = new HashMap();
    protected RelativeLayout rootLayout;

    /**
     * Empty socket event handlers that subclasses can override.
     */
    protected void onSocketText(String text){}
    protected void onSocketPing(byte[] bytes){}
    protected void onSocketPong(byte[] bytes){}
    protected void onSocketBinary(byte[] bytes){}
    protected void onSocketError(Exception e){}
    protected void onConnect(){}
    protected void onDisconnect(){}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App.setCurrentActivity(this);
        modules = new ApiClient(this);

        // An initial message passed in the intent is processed before the sounds load and before
        // the socket connects.
        String data = getIntent().getStringExtra("data");
        if (data != null) {
            handleMessage(data);
        }

        SoundPool.Builder builder = new SoundPool.Builder();
        builder.setMaxStreams(5);
        soundPool = builder.build();
        soundIds.put("coins", soundPool.load(this, R.raw.coins, 1));
        soundIds.put("fold", soundPool.load(this, R.raw.fold, 1));
        soundIds.put("shuffle", soundPool.load(this, R.raw.shuffle, 1));
        soundIds.put("turn", soundPool.load(this, R.raw.turn, 1));
        soundIds.put("check", soundPool.load(this, R.raw.check, 1));
        soundIds.put("raise", soundPool.load(this, R.raw.raise, 1));

        connectSocket();
    }

    /**
     * Unknown keys are ignored. Sounds play at full left and right volume, priority 1, with no
     * loop and at normal rate.
     */
    protected void playSound(String key) {
        if (soundIds.get(key) != null) {
            soundPool.play((Integer) soundIds.get(key), 1, 1, 1, 0, 1);
        }
    }

    /**
     * Reissues the GET for pendingUrl and records it as the last activity; an empty URL does
     * nothing. onPause clears that record.
     */
    public void fetchPending() {
        if (!pendingUrl.equals("")) {
            Logger.error("Fetching " + pendingUrl);
            App.setLastActivity(pendingUrl);
            modules.get(pendingUrl);
        }
    }

    /**
     * A malformed URL leaves socket null, so onResume tries again. The session string saved under
     * "COOKIES" is sent as the Cookie header, and automatic reconnection is enabled with 5000 ms.
     */
    private void connectSocket() {
        String url = GameConfig.getWssUrl() + "/ws/connect";
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }

        socket = new SocketClient(this, uri);
        String sessionId = Prefs.get("COOKIES", this);

        socket.setConnectTimeout(8000);
        socket.setReadTimeout(60000);
        socket.addHeader("Origin", GameConfig.getHttpsUrl());
        socket.addHeader("Cookie", sessionId);
        socket.enableAutomaticReconnection(5000L);
        socket.connect();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The socket is nulled after closing so that onResume knows to reconnect.
        if (socket != null) {
            socket.close();
            socket = null;
        }

        App.setLastActivity("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.setCurrentActivity(this);
        fetchPending();

        if (socket == null) {
            connectSocket();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        soundPool.release();
    }

    /**
     * Any message makes the root layout visible, even one that fails to parse. Malformed JSON is
     * ignored. A flash carrying both keys triggers both handlers, error first.
     */
    public void handleMessage(String message) {
        if (rootLayout != null) {
            rootLayout.setVisibility(View.VISIBLE);
        }

        try {
            JSONObject json = new JSONObject(message);

            if (json.has("flash")) {
                JSONObject flashData = json.getJSONObject("flash");

                if (flashData.has("error")) {
                    logFlashError(flashData.optString("error"));
                }

                if (flashData.has("success")) {
                    onFlashSuccess(flashData.optString("success"));
                }
            }
        } catch (JSONException e) {

        }
    }

    public void onFlashSuccess(String message){

    }

    public void logFlashError(String message) {
        Logger.error("Flash error internal: " + message);
    }

    /**
     * Resolves a view id from its name at runtime; getIdentifier returns 0 when the name is
     * unknown.
     */
    public View findViewByName(String name) {
        int resId = getResources().getIdentifier(name, "id", getPackageName());

        return findViewById(resId);
    }
}
