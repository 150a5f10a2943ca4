/*
 * Shows the GameToDashDialog singleton with the dashboard data's balance_2 value when the view is
 * clicked.
 */
package net.pelvania.dash_poker;

import android.view.View;

import net.pelvania.dash_poker.b.GameToDashDialog;

/*
 * Listener class for BalanceClick
 */

class BalanceClickListener
implements View.OnClickListener {

	final DashboardActivity activity;

	BalanceClickListener(DashboardActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// A missing or non-numeric balance_2 is shown as 0.
		GameToDashDialog.getInstance().show(
			activity.data.optDouble("balance_2", 0));
	}

}
