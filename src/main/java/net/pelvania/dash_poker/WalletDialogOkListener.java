/*
 * Posts an empty request to /user/dashtogame through the current activity's modules. It passes the
 * dialog to WalletTransferCallback so the callback can dismiss it when the reply arrives.
 */
package net.pelvania.dash_poker;

import android.content.DialogInterface;

import java.util.HashMap;

/*
 * Listener class for ConfirmDialog OK
 */

class WalletDialogOkListener
implements DialogInterface.OnClickListener {

	final WalletConfirmClickListener parent;

	WalletDialogOkListener(WalletConfirmClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int button) {
		App.getCurrentActivity().modules.postWithCallback(
			"/user/dashtogame", null, new HashMap<>(),
			new WalletTransferCallback(this, dialog));
	}

}
