/*
 * Stand click handler: it sends the "stand" command with no data over the table socket through
 * TableActivity.send.
 */
package net.pelvania.dash_poker;

import android.view.View;

class TableStandListener implements View.OnClickListener {
    final TableActivity activity;
    TableStandListener(TableActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View v)
    {
        activity.send("stand", null);
    }
}
