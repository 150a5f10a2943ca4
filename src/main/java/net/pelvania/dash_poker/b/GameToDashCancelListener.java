/*
 * Dismisses the GameToDashDialog on cancel and leaves its shared instance in place for reuse.
 */
package net.pelvania.dash_poker.b;

import android.view.View;

class GameToDashCancelListener implements View.OnClickListener {
    final GameToDashDialog dialog;

    GameToDashCancelListener(GameToDashDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.close();
    }
}
