/*
 * Closes the withdraw dialog once the cancel-withdraw request answers. The response is not
 * inspected, so the dialog is dismissed on any reply this callback receives.
 */
package net.pelvania.dash_poker;

import android.content.DialogInterface;

import net.pelvania.dash_poker.Modules.Response;
import net.pelvania.dash_poker.Modules.ResponseCallback;

class CancelWithdrawCallback implements ResponseCallback {
    final CancelWithdrawDialogListener parent;
    final DialogInterface dialog;

    CancelWithdrawCallback(CancelWithdrawDialogListener parent, DialogInterface dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }


    @Override
    public void onResponse(Response resp) {
        dialog.dismiss();
    }
}
