package net.pelvania.dash_poker;

import android.view.View;

class TableStandListener implements View.OnClickListener {
    final TableActivity fb;
    TableStandListener(TableActivity c)
    {
        this.fb = c;
    }

    public void onClick(View v)
    {
        // Null data drops "d", so only {"f":"stand"} is sent.
        fb.send("stand", null);
    }
}
