/*
 * Dismisses the RiseDialog on cancel, and its shared instance is kept for reuse.
 */
package net.pelvania.dash_poker.b;

import android.view.View;

class RiseCancelListener implements View.OnClickListener {
    final RiseDialog dialog;

    RiseCancelListener(RiseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.close();
    }
}
