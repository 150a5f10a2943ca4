/*
 * Sends a "fold" action with no payload through the table activity when clicked.
 */
package net.pelvania.dash_poker;

import android.view.View;

class FoldClickListener 
implements View.OnClickListener {

	final TableActivity activity;

	FoldClickListener(TableActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.send("fold", null);
	}

}
