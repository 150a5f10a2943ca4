/*
 * Runs the poker table screen. Each JSON message passed to handleMessage sets the title, balance
 * and user panel. The first such message also opens a separate table web socket, and
 * TableWebSocket turns that socket's frames into tasks on the UI thread. Those tasks reach
 * tableState, logView, handler and logUpdateCallback through socket.activity. Commands go back out
 * through send as {"f","d"} JSON. onStop drops the socket so that a later message rebuilds it.
 */
package net.pelvania.dash_poker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import net.pelvania.dash_poker.Modules.PelvaniaTextView;
import net.pelvania.dash_poker.c.GameConfig;
import net.pelvania.dash_poker.c.ImageLoader;
import net.pelvania.dash_poker.c.Prefs;
import net.pelvania.dash_poker.lite.R;

import org.json.JSONException;
import org.json.JSONObject;

import websocket.client.core.WebSocketClient;

public class TableActivity extends WebSocketActivity {
    PelvaniaTextView logView;
    LinearLayout actionsLayout;
    Button checkButton;
    Button callButton;
    Button riseButton;
    private Button foldButton;
    private ImageView standImage;
    private ImageView exitImage;
    private ImageView tableCard1;
    private ImageView tableCard2;
    private ImageView tableCard3;
    private ImageView tableCard4;
    private ImageView tableCard5;
    RelativeLayout cardsLayout;
    /**
     * Raw map from the Integer keys 0 to 4 to the five table card image views, filled in onCreate.
     */
    Map cardViews = new HashMap();
    TextView titleText;
    TextView potText;
    private PowerManager.WakeLock wakeLock;
    /**
     * Id from the last "user" object. It stays 0 until one arrives, and is also 0 when "Id" is
     * missing.
     */
    int userId = 0;
    /**
     * Built in the field initializer with this activity. The socket tasks read and change it
     * through socket.activity.tableState.
     */
    TableState tableState = new TableState(this);
    /**
     * Reset on every message from the key "balance_" plus the table's coin type, and 0 when that
     * key is absent.
     */
    double balance = 0d;
    /**
     * Created while the activity is constructed, so it posts to that thread's looper. TableLogTask
     * uses it to delay the log scroll by 50 ms.
     */
    Handler handler = new Handler();
    /**
     * A ScrollToEndRunnable, set in onCreate and run by LogScrollTask after each log update.
     */
    Runnable logUpdateCallback;
    private JSONObject data = new JSONObject();
    /**
     * Null until the first message is handled, and null again after onStop. send needs it to be
     * set.
     */
    private WebSocketClient tableSocket;
    private TextView displayNameText;
    private ImageView avatarImage;

    /**
     * Wires the button listeners; it opens no connection. It must run after the views are found in
     * onCreate.
     */
    private void attachListeners()
    {
        checkButton.setOnClickListener(new CheckClickListener(this));
        callButton.setOnClickListener(new CallClickListener(this));
        foldButton.setOnClickListener(new FoldClickListener(this));
        riseButton.setOnClickListener(new BetClickListener(this));
        standImage.setOnClickListener(new TableStandListener(this));
        exitImage.setOnClickListener(new TableLeaveListener(this));
    }

    /**
     * Builds the socket URL from GameConfig's wss base plus "/table/ws", then connects with the
     * stored "COOKIES" value and the https base as Origin. If the URL is malformed, it returns
     * with tableSocket still null, so the next message tries again.
     */
    private void connectTableSocket()
    {
        String url = GameConfig.getWssUrl() + "/table/ws";
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }

        tableSocket = new TableWebSocket(this, uri);
        String cookies = Prefs.get("COOKIES", this);
        // Timeouts, headers and automatic reconnection are all set before connect(), so the first
        // handshake already carries them.
        tableSocket.setConnectTimeout(8000);
        tableSocket.setReadTimeout(60000);
        tableSocket.addHeader("Origin", GameConfig.getHttpsUrl());
        tableSocket.addHeader("Cookie", cookies);
        tableSocket.enableAutomaticReconnection(5000L);
        tableSocket.connect();
    }

    /**
     * Wraps a command as {"f": f, "d": data} before handing it to tableSocket. tableSocket must be
     * set, which holds from the first page message until onStop. JSONObject.put drops a null value,
     * so send("stand", null) produces just {"f":"stand"}.
     */
    public void send(String f, Object data)
    {
        JSONObject dat = new JSONObject();
        try {
            dat.put("f", f);
            dat.put("d", data);
            tableSocket.send(dat.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every page message replaces data. Table info, balance and user are each read only when
     * present. The table socket is opened only while tableSocket is null.
     */
    @Override
    public void handleMessage(String message)
    {
        super.handleMessage(message);

        JSONObject tableInfo;
        JSONObject user;

        try {
                // A message that is not valid JSON throws here, so data, the views and the socket
                // stay as they were.
                data = new JSONObject(message);
                if (data.has("table")) {
                    // getJSONObject throws if "table" is not an object. That skips the balance,
                    // user and socket steps below.
                    tableInfo = data.getJSONObject("table");
                    if (tableInfo != null) {
                        tableState.applyTableInfo(tableInfo);
                        titleText.setText(tableState.getTitle());
                    }
                }
                // This runs after applyTableInfo, so the coin type comes from this message's table
                // when it has one. For example, a coin type of 1 reads "balance_1".
                String balanceKey = "balance_" + String.valueOf(tableState.getCoinType());
                balance = data.optDouble(balanceKey, 0d);

                if (data.has("user")) {
                    user = data.getJSONObject("user");
                    if (user != null) {
                        displayNameText.setText(user.optString("Display_name"));
                        // The Id falls back to 0, the field's starting value.
                        userId = user.optInt("Id", 0);
                        // The avatar URL is the https base plus the "Avatar" path, and the name is
                        // built from the Id. Id 7 gives "7.png", and a missing Id gives "0.png".
                        ImageLoader.load(GameConfig.getHttpsUrl() + user.optString("Avatar"), String.valueOf(user.optInt("Id")) + ".png", avatarImage, 150);
                    }
                }

                // The first page message opens the table socket. After onStop clears tableSocket,
                // the next page message opens a new one.
                if (tableSocket == null)
                    connectTableSocket();

        } catch (JSONException ignored) {
        }
    }

    /**
     * The views must be found before attachListeners, because the listeners use them. The
     * starting intent must carry extras with an "id". For example, id "42" gives the pending URL
     * "/table/view/42".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_FULLSCREEN hides the status bar for the table screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_table);
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // The wake lock is only created here. onResume acquires it and onPause releases it, so the
        // screen stays on, possibly dimmed, only while the table is in the foreground.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        displayNameText = (TextView) findViewById(R.id.txt_display_name);
        titleText = (TextView) findViewById(R.id.txt_view_title);
        avatarImage = (ImageView) findViewById(R.id.img_avatar);
        potText = (TextView) findViewById(R.id.txt_table_pot);
        actionsLayout = (LinearLayout) findViewById(R.id.view_user_actions);
        cardsLayout = (RelativeLayout) findViewById(R.id.table_cards);
        tableCard1 = (ImageView) findViewById(R.id.table_card_1);
        tableCard2 = (ImageView) findViewById(R.id.table_card_2);
        tableCard3 = (ImageView) findViewById(R.id.table_card_3);
        tableCard4 = (ImageView) findViewById(R.id.table_card_4);
        tableCard5 = (ImageView) findViewById(R.id.table_card_5);
        standImage = (ImageView) findViewById(R.id.img_stand);
        exitImage = (ImageView) findViewById(R.id.img_exit);
        // The keys are autoboxed Integers 0 to 4, in the same order as the table card view ids.
        cardViews.put(0, tableCard1);
        cardViews.put(1, tableCard2);
        cardViews.put(2, tableCard3);
        cardViews.put(3, tableCard4);
        cardViews.put(4, tableCard5);

        checkButton = (Button) findViewById(R.id.btn_check);
        callButton = (Button) findViewById(R.id.btn_call);
        riseButton = (Button) findViewById(R.id.btn_rise);
        foldButton = (Button) findViewById(R.id.btn_fold);
        // The log view is looked up by resource name through findViewByName, not by R.id.
        logView = (PelvaniaTextView) findViewByName("txt_tablelog");

        attachListeners();
        rootLayout = (RelativeLayout) findViewById(R.id.main_view);
        rootLayout.setVisibility(View.GONE);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String tableId = bundle.getString("id");
        // Set here so it exists before any log task reaches LogScrollTask, which runs it.
        logUpdateCallback = new ScrollToEndRunnable(this);

        this.pendingUrl = "/table/view/" + tableId;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the acquire in onResume, so the lock is held only between resume and pause.
        wakeLock.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.setCurrentActivity(this);
        // Registers this activity with App as the current one, then takes the wake lock that
        // onPause releases.
        wakeLock.acquire();
    }

    /**
     * Closes tableSocket and then drops the reference. With tableSocket null, the next
     * handleMessage builds a fresh table socket.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (tableSocket != null) {
            tableSocket.close();
            tableSocket = null;
        }
    }
}
