package net.pelvania.dash_poker.c;

import android.content.Context;

/**
 * String settings kept in the app's shared preferences, so they outlive the screen that set them.
 */
public class Prefs {

    private static String name = "dash_poker";

    /**
     * Returns "" when nothing is stored under the key.
     */
    public static String get(String key, Context context) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void put(String key, String value, Context context) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
