/*
 * Runs when the player confirms the move: it posts the chosen amount to /user/gametodash and hands
 * the reply to a response listener.
 */
package net.pelvania.dash_poker.b;

import android.content.DialogInterface;

import java.util.HashMap;
import java.util.Map;

import net.pelvania.dash_poker.App;

class MoveConfirmListener implements DialogInterface.OnClickListener {
    final GameToDashMoveListener parent;
    final String amount;

    MoveConfirmListener(GameToDashMoveListener parent, final String amount) {
        this.parent = parent;
        this.amount = amount;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Map<String,String> requestParams = new HashMap<String,String>();
        // The amount is sent as the same string shown in the confirmation, for example "2.5".
        requestParams.put("amount", amount);
        App.getCurrentActivity().modules.postWithCallback("/user/gametodash", null, requestParams, new MoveResponseListener(this));
    }
}
