/*
 * Ends the transfer flow by dismissing the confirmation dialog and showing the response body as a
 * message under the confirmation's title.
 */
package net.pelvania.dash_poker;

import android.content.DialogInterface;

import net.pelvania.dash_poker.c.DialogUtil;
import net.pelvania.dash_poker.c.StringResources;
import net.pelvania.dash_poker.lite.R;

/*
 * Listener class for request result (dash_to_game)
 */

class WalletTransferCallback 
implements net.pelvania.dash_poker.Modules.ResponseCallback {

	final WalletDialogOkListener parent;
	final DialogInterface dialog;

	WalletTransferCallback(WalletDialogOkListener parent, DialogInterface dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onResponse(net.pelvania.dash_poker.Modules.Response response) {
		// The dialog is dismissed before the message appears, so the two dialogs are not stacked.
		dialog.dismiss();
		DialogUtil.showMessage(
			StringResources.getString(R.string.txt_confirm_wallet_to_game),
				response.body);
	}

}
