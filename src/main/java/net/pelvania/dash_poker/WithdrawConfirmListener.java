/*
 * Asks the user to confirm a withdrawal in a dialog built from two string resources. The
 * CancelWithdrawDialogListener passed in handles the dialog click, which posts to
 * "/user/cancel_withdraw".
 */
package net.pelvania.dash_poker;

import android.view.View;

import net.pelvania.dash_poker.lite.R;
import net.pelvania.dash_poker.c.DialogUtil;
import net.pelvania.dash_poker.c.StringResources;

class WithdrawConfirmListener implements View.OnClickListener {
    final WithdrawActivity activity;

    WithdrawConfirmListener(WithdrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DialogUtil.showConfirm(StringResources.getString(R.string.txt_confirm_withdraw), StringResources.getString(R.string.txt_confirm_withdraw_2), new CancelWithdrawDialogListener(this));
    }
}
