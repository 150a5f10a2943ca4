/*
 * Sends a "check" action with no payload through the table activity when clicked.
 */
package net.pelvania.dash_poker;

import android.view.View;

class CheckClickListener 
implements View.OnClickListener {

	final TableActivity activity;

	CheckClickListener(TableActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.send("check", null);
	}

}
