/*
 * Drives the account screens end to end under Robolectric against the test server that Host
 * starts: splash, login, register and forgot-password flows, plus how the app's HTTP module
 * follows redirects and carries cookies. Each test launches an activity through Host, clicks
 * buttons or fills views, and uses Host.until to wait for the asynchronous answer before
 * asserting. Two tests use a local HttpServer of their own instead, set through the
 * dashpoker.httpUrl system property, and record every request in seen, so request order, methods
 * and cookie headers can be checked.
 */
package net.pelvania.dash_poker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.pelvania.dash_poker.c.Prefs;
import net.pelvania.dash_poker.lite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The server's handler thread writes this list while the test thread reads it, so a
     * copy-on-write list is used.
     */
    private final List<String> seen = new CopyOnWriteArrayList<>();
    /**
     * Stays null unless serveOwn ran; tearDown stops it with no delay so the next test starts
     * without it.
     */
    private HttpServer own;

    @Before
    public void setUp() {
        Host.startServer();
    }

    @After
    public void tearDown() {
        Host.stop();
        if (own != null) {
            own.stop(0);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void fill(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /** Points the app at a server of the test's own: "?<location>" answers 302 there, "/c" sets both cookies. */
    private void serveOwn() throws Exception {
        own = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        own.createContext("/", ex -> {
            // The query string, when present, is used verbatim as the redirect target:
            // /r?/app/login answers 302 with Location /app/login.
            String path = ex.getRequestURI().getPath(), location = ex.getRequestURI().getQuery();
            // Each entry reads "METHOD path cookie", for example "GET /c null" when no Cookie
            // header was sent, because getFirst gives null and string concatenation prints it.
            seen.add(ex.getRequestMethod() + " " + path + " " + ex.getRequestHeaders().getFirst("Cookie"));
            if (path.equals("/c")) {
                ex.getResponseHeaders().add("Set-Cookie", "DASHPOKER_SESSION=s1; Path=/");
                ex.getResponseHeaders().add("Set-Cookie", "DASHPOKER_FLASH=f1; Path=/");
            }
            if (location != null) {
                ex.getResponseHeaders().add("Location", location);
                ex.sendResponseHeaders(302, -1);
            } else {
                // The declared length 2 matches the two-byte body {}.
                ex.sendResponseHeaders(200, 2);
                ex.getResponseBody().write("{}".getBytes());
            }
            ex.close();
        });
        own.start();
        // Port 0 lets the system choose a free port. The property is set before any activity is
        // launched, so the screens under test talk to this server.
        System.setProperty("dashpoker.httpUrl", "http://127.0.0.1:" + own.getAddress().getPort());
    }

    @Test
    public void startShowsVersionFadesAndOpensLogin() {
        Splash splash = Host.launch(Splash.class, new Intent());
        assertEquals("Lite\nv0.1 Beta", text(splash, R.id.version_text));
        Host.next(LoginActivity.class);
        // By the time the login screen has opened, the splash view has faded to fully transparent
        // and the splash is finishing.
        assertEquals(0f, splash.findViewById(R.id.splash).getAlpha(), 0.01f);
        assertTrue(splash.isFinishing());

        // leaving the splash before its delays have run opens nothing afterwards
        Splash left = Host.launch(Splash.class, new Intent());
        // This advances the main looper by 1.1 s, which is still within the splash's delays. The
        // splash is then finished and destroyed, and a further 3 s plus twenty Host steps give any
        // pending post its chance to fire. Nothing may have been started after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        left.finish();
        Host.front.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (int i = 0; i < 20; i++) {
            Host.step();
        }
        assertNull(Host.nextStarted());
    }

    @Test
    public void logInShowsServerErrorRemembersEmailAndOpensDashboard() {
        LoginActivity login = Host.launch(LoginActivity.class, new Intent());
        fill(login, R.id.txt_email, "player@example.com");
        fill(login, R.id.txt_pass, "wrongpass");
        login.findViewById(R.id.email_sign_in_button).performClick();
        EditText pass = login.findViewById(R.id.txt_pass);
        // A wrong password comes back from the server as an error on the password field.
        Host.until(() -> pass.getError() != null);
        assertEquals("Wrong email or password", pass.getError().toString());

        LoginActivity again = Host.launch(LoginActivity.class, new Intent());
        // A fresh login screen is expected to fill in the email remembered from the earlier
        // attempt.
        Host.until(() -> text(again, R.id.txt_email).equals("player@example.com"));
        fill(again, R.id.txt_pass, "secret123");
        again.findViewById(R.id.email_sign_in_button).performClick();
        DashboardActivity dash = Host.next(DashboardActivity.class);
        Host.until(() -> text(dash, R.id.txt_display_name).equals("Player"));
        assertEquals("1000 chips", text(dash, R.id.txt_balance_1));
    }

    @Test
    public void registerNeedsTermsThenShowsServerFlash() {
        LoginActivity login = Host.launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.btn_register).performClick();
        RegisterActivity reg = Host.next(RegisterActivity.class);
        fill(reg, R.id.txt_email, "new@example.com");
        fill(reg, R.id.txt_user, "Newbie");
        fill(reg, R.id.txt_pass, "password1");
        reg.findViewById(R.id.btn_register).performClick();
        // With the terms box unchecked, the form is refused on the device and the error view is
        // shown.
        assertEquals("You must accept the terms of service", text(reg, R.id.txt_error));
        assertEquals(View.VISIBLE, reg.findViewById(R.id.txt_error).getVisibility());

        ((CheckBox) reg.findViewById(R.id.tos)).setChecked(true);
        reg.findViewById(R.id.btn_register).performClick();
        // Had the first click been sent, the server would answer "already registered" and stay here.
        LoginActivity back = Host.next(LoginActivity.class);
        Host.until(() -> text(back, R.id.txt_success).equals("Account created, you can log in now"));
        assertEquals("new@example.com", text(back, R.id.txt_email));
    }

    @Test
    public void forgotPasswordShowsServerFlash() {
        LoginActivity login = Host.launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.btn_forgot).performClick();
        ForgotActivity forgot = Host.next(ForgotActivity.class);
        fill(forgot, R.id.txt_email, "player@example.com");
        forgot.findViewById(R.id.btn_forgot).performClick();
        Host.until(() -> forgot.findViewById(R.id.txt_success).getVisibility() == View.VISIBLE);
        assertEquals("If the address is known, a reset link is on its way", text(forgot, R.id.txt_success));
    }

    /**
     * Requests /r with the location as its query so that serveOwn answers 302. It then waits for
     * the activity start that the redirect causes and returns that intent.
     */
    private Intent routed(WebSocketActivity from, String location) {
        from.modules.get("/r?" + location);
        Intent[] started = new Intent[1];
        Host.until(() -> (started[0] = Host.nextStarted()) != null);
        return started[0];
    }

    @Test
    public void redirectsRouteScreensReloadSelfAndSendCookiesBack() throws Exception {
        serveOwn();
        ForgotActivity forgot = Host.launch(ForgotActivity.class, new Intent());
        // Launching the screen makes exactly one request first. Waiting for it fixes the indexes
        // in seen for the checks below.
        Host.until(() -> seen.size() == 1);
        forgot.modules.get("/c");
        // /c sets two cookies, and the test waits until the app has stored the flash cookie in
        // Prefs.
        Host.until(() -> !Prefs.get("DASHPOKER_FLASH", forgot).isEmpty());
        forgot.modules.get("/r?/app/password");
        // Four requests: the launch request, /c, the /r redirect and the followed GET. The
        // followed GET carries both cookies, and the joined string matches what is stored under
        // COOKIES.
        Host.until(() -> seen.size() == 4);
        assertEquals("GET /app/password DASHPOKER_FLASH=f1;DASHPOKER_SESSION=s1;", seen.get(3));
        assertEquals("DASHPOKER_FLASH=f1;DASHPOKER_SESSION=s1;", Prefs.get("COOKIES", forgot));
        // A redirect to /app/password reloads the current screen, so no new activity is started.
        Host.step();
        assertNull(Host.nextStarted());

        assertEquals(LoginActivity.class.getName(), routed(forgot, "/app/login").getComponent().getClassName());
        assertEquals(DashboardActivity.class.getName(), routed(forgot, "/user/dashboard").getComponent().getClassName());
        assertEquals(TablesActivity.class.getName(), routed(forgot, "/user/tables").getComponent().getClassName());
        // Table paths pass their trailing number as the id extra.
        Intent table = routed(forgot, "/table/view/7");
        assertEquals(TableActivity.class.getName(), table.getComponent().getClassName());
        assertEquals("7", table.getStringExtra("id"));
    }

    @Test
    public void loginRefusesBadFieldsAndSubmitsOnLoginOrEnterAction() throws Exception {
        serveOwn();
        LoginActivity login = Host.launch(LoginActivity.class, new Intent());
        EditText email = login.findViewById(R.id.txt_email), pass = login.findViewById(R.id.txt_pass);
        View progress = login.findViewById(R.id.login_progress);
        pass.setText("12345678");
        login.findViewById(R.id.email_sign_in_button).performClick();
        // An empty email is reported even though the password is valid.
        assertEquals("This field is required", email.getError().toString());
        email.setText("player@example.com");
        pass.setText("1234567");
        login.findViewById(R.id.email_sign_in_button).performClick();
        // The minimum password length is eight characters: "1234567" (7 characters) is refused
        // here, and "12345678" is accepted below.
        assertEquals("This password is too short", pass.getError().toString());
        pass.setText("12345678");
        pass.onEditorAction(EditorInfo.IME_ACTION_GO);
        // IME_ACTION_GO does not submit the form, so the progress view stays hidden. The custom
        // R.id.login action and IME_NULL (enter) each submit it.
        assertEquals(View.GONE, progress.getVisibility());

        pass.onEditorAction(R.id.login);
        assertEquals(View.VISIBLE, progress.getVisibility());
        Host.until(() -> seen.size() == 2 && progress.getVisibility() == View.GONE);
        pass.onEditorAction(EditorInfo.IME_NULL);
        Host.until(() -> seen.size() == 3);
        // One GET from launching the screen, then one POST for each of the two submissions.
        assertEquals(List.of("GET", "POST", "POST"), seen.stream().map(s -> s.split(" ")[0]).toList());
    }
}
