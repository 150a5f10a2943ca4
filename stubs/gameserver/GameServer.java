/*
 * Stand-in for the game server, used by the tests and the start command. It serves the app's
 * JSON pages and form posts over HTTP and its two WebSockets (/ws/connect for live values,
 * /table/ws for a table) on 127.0.0.1 only, keeps everything in memory and plays no real poker.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.channels.ServerSocketChannel;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Predicate;

import org.java_websocket.WebSocket;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
    static final String COOKIE = "DASHPOKER_SESSION";
    static final double WITHDRAW_FEE = 0.0001;
    /** Every image under /public/img/ is this 16x16 blue square. */
    private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2"
            + "AAAAFklEQVR4nGOwqr5KEmIY1TCqYfhqAADbVooQwEAckwAAAABJRU5ErkJggg==");

    /** A player: chips is balance_1, mdash is balance_2 (in the game), dash is the wallet. */
    static final class User {
        final int id;
        final String email, password, name, avatar, dashAddress;
        double chips = 1000, mdash, dash, withdrawAmount;
        String withdrawAddress, withdrawDate; // withdrawDate is null when nothing is pending

        User(int id, String email, String password, String name, String dashAddress) {
            this.id = id;
            this.email = email;
            this.password = password;
            this.name = name;
            this.avatar = "/public/img/avatar/" + id + ".png";
            this.dashAddress = dashAddress;
        }
    }

    /** Kept per DASHPOKER_SESSION id, which stays the same through login. */
    static final class Session {
        User user;
        Map<String, Object> flash = new LinkedHashMap<>();
        int tableId;
    }

    /** What a WebSocket is for, fixed at its handshake; session is null without a known cookie. */
    record Conn(boolean table, Session session, int tableId) {
    }

    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<Integer, Table> tables = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 2;
    final User house = new User(99, "", "", "House", "");

    private final HttpServer http;
    private final ServerSocketChannel wsChannel;
    private final Sockets sockets;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "gameserver-http");
        t.setDaemon(true);
        return t;
    });
    private final CountDownLatch wsStarted = new CountDownLatch(1);
    private volatile Exception wsError;

    /** Port 0 picks free ports; otherwise HTTP uses port and the WebSockets port + 1. */
    public GameServer(int port) {
        User player = new User(1, "player@example.com", "secret123", "Player", "XpLayerWa11etAddre55");
        player.mdash = 50.0;
        player.dash = 0.05;
        users.put(player.email, player);
        for (Table t : List.of(new Table(this, 1, "Beginners", 1, 2, 20, 200, 0, 0),
                new Table(this, 2, "High Rollers", 1, 10, 100, 1000, 0, 0),
                new Table(this, 3, "mDASH Micro", 2, 2, 10, 50, 5, 2),
                new Table(this, 4, "mDASH Small", 2, 4, 20, 100, 5, 4))) {
            tables.put(t.id, t);
        }
        try {
            InetAddress local = InetAddress.getByName("127.0.0.1");
            http = HttpServer.create(new InetSocketAddress(local, port), 0);
            wsChannel = ServerSocketChannel.open();
            wsChannel.bind(new InetSocketAddress(local, port == 0 ? 0 : port + 1));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        sockets = new Sockets(wsChannel);
    }

    public void start() {
        http.start();
        sockets.start();
        try {
            if (!wsStarted.await(10, TimeUnit.SECONDS) || wsError != null) {
                throw new IllegalStateException("WebSocket server did not start", wsError);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        http.stop(0);
        try {
            sockets.stop(1000);
            wsChannel.close();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException ignored) {
        }
        executor.shutdownNow();
    }

    public String httpUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String wsUrl() {
        return "ws://127.0.0.1:" + wsChannel.socket().getLocalPort();
    }

    // ---- HTTP: every answer is computed at once under the server's lock ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/public/img/")) {
                reply(ex, 200, "image/png", PNG);
                return;
            }
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (!pair.isEmpty()) {
                    form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                            kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
            }
            synchronized (this) {
                route(ex, path, "POST".equals(ex.getRequestMethod()), form);
            }
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String path, boolean post, Map<String, String> form) throws IOException {
        Session s = session(ex);
        User u = s.user;
        String email = form.getOrDefault("email", "").trim().toLowerCase(Locale.ROOT);
        if (path.equals("/app/login") && post) {
            User found = users.get(email);
            if (found != null && found.password.equals(form.get("password"))) {
                s.user = found;
                redirect(ex, "/user/dashboard");
            } else {
                s.flash = map("error", "Wrong email or password", "email", form.getOrDefault("email", ""));
                redirect(ex, "/app/login");
            }
        } else if (path.equals("/app/login") && u != null) {
            redirect(ex, "/user/dashboard");
        } else if (path.equals("/app/register") && post) {
            String name = form.getOrDefault("username", "").trim(), password = form.getOrDefault("password", "");
            if (email.isEmpty() || name.isEmpty() || password.isEmpty() || users.containsKey(email)) {
                s.flash = map("error", users.containsKey(email) ? "This email address is already registered"
                        : "Please fill in the email, username and password");
                redirect(ex, "/app/register");
            } else {
                if (nextUserId == house.id) {
                    nextUserId++;
                }
                users.put(email, new User(nextUserId++, email, password, name, ""));
                s.flash = map("success", "Account created, you can log in now", "email", email);
                redirect(ex, "/app/login");
            }
        } else if (path.equals("/app/resetrequest")) {
            s.flash = email.isEmpty() ? map("error", "Please enter your email address")
                    : map("success", "If the address is known, a reset link is on its way");
            redirect(ex, "/app/password");
        } else if (List.of("/app/login", "/app/register", "/app/password").contains(path)) {
            page(ex, s, map());
        } else if (!path.startsWith("/user/") && !path.startsWith("/table/")) {
            reply(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else if (u == null) {
            redirect(ex, "/app/login");
        } else if (path.equals("/user/dashboard")) {
            page(ex, s, map("user", userJson(u), "balance_1", Math.round(u.chips), "balance_2", u.mdash,
                    "dash_address", u.dashAddress, "dash_balance", u.dash));
        } else if (path.equals("/user/gametodash")) {
            text(ex, gameToDash(u, number(form.get("amount"))));
        } else if (path.equals("/user/dashtogame")) {
            text(ex, dashToGame(u));
        } else if (path.equals("/user/withdraw") && post) {
            s.flash = withdraw(u, number(form.get("amount")), form.getOrDefault("address", "").trim());
            redirect(ex, "/user/withdraw");
        } else if (path.equals("/user/withdraw")) {
            Map<String, Object> m = map("user", userJson(u), "dash_address", u.dashAddress,
                    "dash_balance", u.dash, "withdraw_fee", WITHDRAW_FEE);
            if (u.withdrawDate != null) {
                m.putAll(map("withdraw", map("Amount", u.withdrawAmount, "Address", u.withdrawAddress),
                        "withdraw_date", u.withdrawDate, "withdraw_state", "pending"));
            }
            page(ex, s, m);
        } else if (path.equals("/user/cancel_withdraw")) {
            text(ex, cancelWithdraw(u));
        } else if (path.startsWith("/user/tables")) {
            List<Object> list = new ArrayList<>();
            for (Table t : tables.values()) {
                if (t.coinType == (path.endsWith("dash") ? 2 : 1)) {
                    list.add(t.listJson());
                }
            }
            page(ex, s, map("user", userJson(u), "tables", list));
        } else if (path.equals("/table/leave")) {
            if (tables.containsKey(s.tableId)) {
                tables.get(s.tableId).stand(u);
            }
            redirect(ex, "/user/tables");
        } else if (path.startsWith("/table/view/") && tables.containsKey(number(path.substring(12)).intValue())) {
            Table t = tables.get(number(path.substring(12)).intValue());
            s.tableId = t.id;
            page(ex, s, map("user", userJson(u), "balance_1", Math.round(u.chips), "balance_2", u.mdash,
                    "table", t.infoJson()));
        } else {
            redirect(ex, "/user/tables");
        }
    }

    private String gameToDash(User u, double amount) {
        String error = u.dashAddress.isEmpty() ? "Please verify your email address first"
                : !(amount > 0) ? "The amount must be more than 0"
                : amount > u.mdash + 1e-9 ? "You do not have that much mDASH in the game" : null;
        if (error != null) {
            return error;
        }
        u.mdash = round(u.mdash - amount);
        u.dash = round(u.dash + amount / 1000);
        pushValue(u, "balance_2", String.format(Locale.US, "%.1f mDASH", u.mdash));
        pushWallet(u);
        return "Moved " + fmt(amount) + " mDASH to your wallet";
    }

    private String dashToGame(User u) {
        if (u.dashAddress.isEmpty()) {
            return "Please verify your email address first";
        } else if (!(u.dash > 0)) {
            return "Your wallet is empty";
        }
        double moved = round(u.dash * 1000);
        u.mdash = round(u.mdash + moved);
        u.dash = 0;
        pushValue(u, "balance_2", String.format(Locale.US, "%.1f mDASH", u.mdash));
        pushWallet(u);
        return "Moved " + fmt(moved) + " mDASH from your wallet to the game";
    }

    /** Returns the flash to show; the user's sockets are told to reload the withdraw page. */
    private Map<String, Object> withdraw(User u, double amount, String address) {
        String error = u.dashAddress.isEmpty() ? "Please verify your email address first"
                : !(amount > 0) ? "Please enter an amount greater than 0"
                : address.isEmpty() ? "Please enter a DASH address"
                : u.withdrawDate != null ? "A withdrawal is already pending"
                : amount + WITHDRAW_FEE > u.dash + 1e-12 ? "Not enough DASH for this amount plus the fee" : null;
        if (error == null) {
            u.dash = round(u.dash - amount - WITHDRAW_FEE);
            u.withdrawAmount = amount;
            u.withdrawAddress = address;
            u.withdrawDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
            pushWallet(u);
        }
        toUser(u, obj("f", "withdraw_update"));
        return error != null ? map("error", error) : map("success", "Withdrawal of " + fmt(amount) + " DASH requested");
    }

    private String cancelWithdraw(User u) {
        if (u.withdrawDate == null) {
            return "There is no pending withdrawal";
        }
        u.dash = round(u.dash + u.withdrawAmount + WITHDRAW_FEE);
        u.withdrawDate = null;
        toUser(u, obj("f", "withdraw_update"));
        pushWallet(u);
        return "Withdrawal cancelled, " + fmt(u.withdrawAmount) + " DASH and the fee are back in your wallet";
    }

    private Session session(HttpExchange ex) {
        Session s = sessionOf(ex.getRequestHeaders().get("Cookie"));
        if (s == null) {
            byte[] bytes = new byte[16];
            random.nextBytes(bytes);
            String id = HexFormat.of().formatHex(bytes);
            sessions.put(id, s = new Session());
            ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id + "; Path=/");
        }
        return s;
    }

    /** Cookie headers look like "<flash>;DASHPOKER_SESSION=<id>;": split on ';', skip empties. */
    private Session sessionOf(List<String> headers) {
        for (String header : headers == null ? List.<String>of() : headers) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].trim().equals(COOKIE) && sessions.containsKey(kv[1].trim())) {
                    return sessions.get(kv[1].trim());
                }
            }
        }
        return null;
    }

    /** A JSON page; it carries the session's flash (or {}), which showing it uses up. */
    private void page(HttpExchange ex, Session s, Map<String, Object> m) throws IOException {
        m.put("flash", s.flash);
        s.flash = new LinkedHashMap<>();
        byte[] body = new JSONObject(m).toString().getBytes(StandardCharsets.UTF_8);
        reply(ex, 200, "application/json; charset=utf-8", body);
    }

    private static void text(HttpExchange ex, String text) throws IOException {
        reply(ex, 200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().add("Location", location);
        ex.sendResponseHeaders(302, -1);
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    // ---- WebSockets: both paths on one server, told apart by the handshake's path ----

    private final class Sockets extends WebSocketServer {
        Sockets(ServerSocketChannel channel) {
            super(channel);
            setReuseAddr(true);
            setConnectionLostTimeout(0);
            setDaemon(true);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            synchronized (GameServer.this) {
                Session s = sessionOf(List.of(handshake.getFieldValue("Cookie")));
                boolean table = handshake.getResourceDescriptor().startsWith("/table/ws");
                conn.setAttachment(new Conn(table, s, table && s != null ? s.tableId : 0));
                if (table && s != null && tables.containsKey(s.tableId)) {
                    tables.get(s.tableId).joined(conn, s.user);
                }
            }
        }

        @Override
        public void onMessage(WebSocket conn, String text) {
            synchronized (GameServer.this) {
                Conn c = conn.getAttachment();
                if (c != null && tables.containsKey(c.tableId())) {
                    try {
                        JSONObject m = new JSONObject(text);
                        tables.get(c.tableId()).handle(conn, c.session().user, m.optString("f"), m.opt("d"));
                    } catch (JSONException ignored) {
                    }
                }
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket conn, Exception e) {
            if (conn == null) {
                wsError = e;
                wsStarted.countDown();
            }
        }

        @Override
        public void onStart() {
            wsStarted.countDown();
        }
    }

    /** Sends to every open socket whose Conn matches; callers hold the lock, so order is kept. */
    private void push(Predicate<Conn> which, JSONObject msg) {
        for (WebSocket conn : sockets.getConnections()) {
            Conn c = conn.getAttachment();
            if (c != null && which.test(c)) {
                send(conn, msg);
            }
        }
    }

    void send(WebSocket conn, JSONObject msg) {
        try {
            conn.send(msg.toString());
        } catch (WebsocketNotConnectedException ignored) {
        }
    }

    /** To every socket viewing the table. */
    void toTable(int tableId, JSONObject msg) {
        push(c -> c.table() && c.tableId() == tableId, msg);
    }

    /** To the user's own sockets at the table. */
    void toPlayer(int tableId, User u, JSONObject msg) {
        push(c -> c.table() && c.tableId() == tableId && c.session().user == u, msg);
    }

    /** To the user's /ws/connect sockets. */
    private void toUser(User u, JSONObject msg) {
        push(c -> !c.table() && c.session() != null && c.session().user == u, msg);
    }

    private void pushValue(User u, String key, Object value) {
        toUser(u, obj("f", "update_ws_fvalue", "d", map("k", key, "v", value)));
    }

    private void pushWallet(User u) {
        pushValue(u, "dashbalance", u.dash);
        pushValue(u, "mdashbalance", round(u.dash * 1000));
    }

    // ---- small helpers ----

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Built from a map, as org.json's put throws a checked exception. */
    static JSONObject obj(Object... kv) {
        return new JSONObject(map(kv));
    }

    private static Map<String, Object> userJson(User u) {
        return map("Id", u.id, "Display_name", u.name, "Avatar", u.avatar);
    }

    static double round(double v) {
        return Math.round(v * 1e8) / 1e8;
    }

    /** 20.0 as "20", 2.5 as "2.5". */
    static String fmt(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(round(v));
    }

    /** The number in s, or NaN. */
    private static Double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }
}
