/*
 * Starts RegisterActivity on a click without finishing the login activity, so Back returns to it.
 */
package net.pelvania.dash_poker;

import android.content.Intent;
import android.view.View;

/*
 * Listener class for RegisterOpen
 */

class RegisterOpenListener
implements View.OnClickListener {

	final LoginActivity activity;

	RegisterOpenListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, RegisterActivity.class);
		activity.startActivity(intent);
	}

}
