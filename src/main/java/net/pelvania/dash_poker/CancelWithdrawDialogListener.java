/*
 * Handles a click in the withdraw confirmation dialog by posting to "/user/cancel_withdraw"
 * through the current activity's API client with an empty parameter map. It hands the dialog to a
 * callback that dismisses it when the reply arrives.
 */
package net.pelvania.dash_poker;

import android.content.DialogInterface;

import java.util.HashMap;

class CancelWithdrawDialogListener implements DialogInterface.OnClickListener {
    final WithdrawConfirmListener parent;

    CancelWithdrawDialogListener(WithdrawConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        App.getCurrentActivity().modules.postWithCallback("/user/cancel_withdraw", null, new HashMap(), new CancelWithdrawCallback(this, dialog));
    }
}
