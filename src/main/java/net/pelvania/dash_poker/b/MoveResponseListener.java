/*
 * Finishes a move request by closing the amount dialog and showing the reply body in a message
 * box.
 */
package net.pelvania.dash_poker.b;

import net.pelvania.dash_poker.Modules.Response;
import net.pelvania.dash_poker.Modules.ResponseCallback;
import net.pelvania.dash_poker.c.DialogUtil;
import net.pelvania.dash_poker.c.StringResources;
import net.pelvania.dash_poker.lite.R;

class MoveResponseListener implements ResponseCallback {

    final MoveConfirmListener parent;

    MoveResponseListener(MoveConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResponse(Response response) {
        // Reaches the GameToDashDialog through the confirm listener and then the move listener
        // that created it.
        parent.parent.dialog.close();
        DialogUtil.showMessage(StringResources.getString(R.string.txt_confirm_game_to_wallet), response.body);
    }
}
