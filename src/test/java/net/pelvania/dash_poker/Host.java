package net.pelvania.dash_poker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;
import net.pelvania.dash_poker.lite.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the host's part for the tests and the start command: runs the game server stand-in and
 * the main looper, and creates and resumes each activity the app starts.
 */
class Host {
    static GameServer server;
    static ActivityController<?> front;

    /** Starts a fresh game server stand-in and points the app at it. */
    static void startServer() {
        server = new GameServer(0);
        server.start();
        System.setProperty("dashpoker.httpUrl", server.httpUrl());
        System.setProperty("dashpoker.wsUrl", server.wsUrl());
    }

    static void stop() {
        if (front != null && !front.get().isFinishing()) {
            front.pause().stop();
        }
        front = null;
        server.stop();
    }

    /** Runs the main looper for 50 ms of its clock, letting real threads work meanwhile. */
    static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            step();
        }
    }

    /** Creates and resumes an activity, pausing and stopping the one in front. */
    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        if (front != null) {
            front.pause().stop();
            if (front.get().isFinishing()) {
                front.destroy();
            }
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        front = controller;
        return controller.get();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Logs the seeded player in through the login screen and opens the dashboard. */
    static DashboardActivity login() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        ((TextView) login.findViewById(R.id.txt_email)).setText("player@example.com");
        ((TextView) login.findViewById(R.id.txt_pass)).setText("secret123");
        login.findViewById(R.id.email_sign_in_button).performClick();
        return next(DashboardActivity.class);
    }

    /** Waits for the app to start an activity, checks its class, and launches it. */
    static <T extends Activity> T next(Class<T> type) {
        Intent[] started = new Intent[1];
        until(() -> (started[0] = nextStarted()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return launch(type, started[0]);
    }
}
