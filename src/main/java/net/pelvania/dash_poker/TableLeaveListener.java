/*
 * Leave-table click handler. It passes the "/table/leave" path to the activity's modules.get
 * instead of sending a command over the table socket.
 */
package net.pelvania.dash_poker;

import android.view.View;

class TableLeaveListener implements View.OnClickListener {
    final TableActivity activity;
    TableLeaveListener(TableActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View v)
    {
        this.activity.modules.get("/table/leave");
    }
}
