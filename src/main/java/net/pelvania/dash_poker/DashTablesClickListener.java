/*
 * Opens TablesActivity on a click and passes type "dash" in the intent extras.
 */
package net.pelvania.dash_poker;

import android.content.Intent;
import android.view.View;

/*
 * Listener class for DashTablesClick
 */

class DashTablesClickListener 
implements View.OnClickListener {

	final DashboardActivity activity;

	DashTablesClickListener(DashboardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, TablesActivity.class);
		// This "type" extra is what separates this launch from FreeTablesClickListener, which
		// passes "free".
		intent.putExtra("type", "dash");
		activity.startActivity(intent);
	}

}
