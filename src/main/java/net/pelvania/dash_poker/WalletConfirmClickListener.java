/*
 * On a click, shows a confirmation dialog with the wallet-to-game title and message. Its
 * WalletDialogOkListener posts the transfer request.
 */
package net.pelvania.dash_poker;

import android.view.View;

import net.pelvania.dash_poker.c.DialogUtil;
import net.pelvania.dash_poker.c.StringResources;
import net.pelvania.dash_poker.lite.R;

/*
 * Listener class for WalletConfirmClick
 */

class WalletConfirmClickListener
implements View.OnClickListener {

	final DashboardActivity activity;

	WalletConfirmClickListener(DashboardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		DialogUtil.showConfirm(
			StringResources.getString(R.string.txt_confirm_wallet_to_game),
			StringResources.getString(R.string.txt_confirm_wallet_to_game_2),
			new WalletDialogOkListener(this));
	}

}
