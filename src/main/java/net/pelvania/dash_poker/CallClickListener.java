/*
 * Sends a "call" action with no payload through the table activity when clicked.
 */
package net.pelvania.dash_poker;

import android.view.View;

class CallClickListener 
implements View.OnClickListener {
	final TableActivity activity;

	CallClickListener(TableActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.send("call", null);
	}

}
