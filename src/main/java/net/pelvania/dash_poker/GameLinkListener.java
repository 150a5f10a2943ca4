/*
 * Click handler that opens one fixed game address through Browser.openUrl, passing along the
 * dashboard activity.
 */
package net.pelvania.dash_poker;

import android.view.View;

import net.pelvania.dash_poker.c.Browser;

class GameLinkListener implements View.OnClickListener {
    final DashboardActivity activity;
    GameLinkListener(DashboardActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View v)
    {
        Browser.openUrl("https://cards-site.example/game/android", activity);
    }
}
