/*
 * Opens TablesActivity on a click and passes type "free" in the intent extras.
 */
package net.pelvania.dash_poker;

import android.content.Intent;
import android.view.View;

/*
 * Listener class for FreeTablesClick
 */

class FreeTablesClickListener 
implements View.OnClickListener {

	final DashboardActivity activity;

	FreeTablesClickListener(DashboardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, TablesActivity.class);
		// This "type" extra is what separates this launch from DashTablesClickListener, which
		// passes "dash".
		intent.putExtra("type", "free");
		activity.startActivity(intent);
	}

}
