package net.pelvania.dash_poker.c;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Browser {

    /**
     * Hands the url to the browser through a view intent started from the activity.
     */
    public static void openUrl(String url, Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
