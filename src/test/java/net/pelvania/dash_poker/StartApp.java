package net.pelvania.dash_poker;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app, not a test: the game server stand-in, then Splash under Robolectric, following
 * each activity the app starts, with the app's log on stdout, for start.seconds (default 60).
 * Run it with the command in the README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Host.startServer();
        System.out.println("Game server stand-in at " + Host.server.httpUrl() + " and " + Host.server.wsUrl());
        Host.launch(Splash.class, new Intent());
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 60) * 1000;
        while (System.currentTimeMillis() < end) {
            Host.step();
            Intent started = Host.nextStarted();
            if (started == null) {
                continue;
            }
            if (started.getComponent() == null) {
                System.out.println("Hands to the system: " + started);
                continue;
            }
            System.out.println("Starting " + started.getComponent().getClassName());
            Host.launch((Class<? extends Activity>) Class.forName(started.getComponent().getClassName()), started);
        }
        Host.stop();
    }
}
