/*
 * Passes a login-button click to the activity's attemptLogin, the same method the editor action
 * listener calls.
 */
package net.pelvania.dash_poker;

import android.view.View;

/*
 * Listener class for Click (login)
 */

class LoginClickListener
	implements View.OnClickListener {

	final LoginActivity activity;

	LoginClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.attemptLogin();
	}

}
