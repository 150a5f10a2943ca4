/*
 * Writes debug, error and info messages to the Android log under one fixed tag.
 */
package net.pelvania.dash_poker.c;

import android.util.Log;

public class Logger {

    private static String tag = "DASH_POKER";

    public static void debug(String message) {
        // Empty messages are dropped rather than written to the log.
        if (!message.equals("")) {
            Log.d(tag, message);
        }
    }

    public static void error(String message) {
        if (!message.equals("")) {
            Log.e(tag, message);
        }
    }

    public static void info(String message) {
        if (!message.equals("")) {
            Log.i(tag, message);
        }
    }
}
