package net.pelvania.dash_poker;

import android.view.View;

class TableLeaveListener implements View.OnClickListener {
    final TableActivity fb;
    TableLeaveListener(TableActivity c)
    {
        this.fb = c;
    }

    public void onClick(View v)
    {
        // Leaving goes through the page module loader, not through the table socket.
        this.fb.modules.get("/table/leave");
    }
}
