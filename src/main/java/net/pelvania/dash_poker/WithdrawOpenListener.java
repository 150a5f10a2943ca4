/*
 * Starts WithdrawActivity on a click without finishing the dashboard, so Back returns to it.
 */
package net.pelvania.dash_poker;

import android.content.Intent;
import android.view.View;

/*
 * Listener class for WithdrawOpen
 */

class WithdrawOpenListener
implements View.OnClickListener {

	final DashboardActivity activity;

	WithdrawOpenListener(DashboardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, WithdrawActivity.class);
		activity.startActivity(intent);
	}

}
