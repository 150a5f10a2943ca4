/*
 * On the move button, turns the slider's tenths into an amount and asks the player to confirm it
 * before any request is made.
 */
package net.pelvania.dash_poker.b;

import android.view.View;

import net.pelvania.dash_poker.c.DialogUtil;
import net.pelvania.dash_poker.c.StringResources;
import net.pelvania.dash_poker.lite.R;

class GameToDashMoveListener implements View.OnClickListener {
    final GameToDashDialog dialog;


    GameToDashMoveListener(GameToDashDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        double value = GameToDashDialog.seekBar.getProgress();
        // Progress 25 becomes the string "2.5", which is used both in the confirmation text and in
        // the request.
        final String amount = String.valueOf(value/10);

        DialogUtil.showConfirm(StringResources.getString(R.string.txt_confirm_game_to_wallet), StringResources.getString(R.string.txt_confirm_game_to_wallet_2, amount), new MoveConfirmListener(this, amount));
    }
}
