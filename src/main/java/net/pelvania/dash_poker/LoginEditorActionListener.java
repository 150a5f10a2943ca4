package net.pelvania.dash_poker;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import net.pelvania.dash_poker.lite.R;

/*
 * Listener class for Editor Action (login)
 */

class LoginEditorActionListener 
implements TextView.OnEditorActionListener {

	final LoginActivity activity;

	LoginEditorActionListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
		// IME_NULL covers a hardware Enter key, so it and the login action both start the login; true
		// consumes it.
		if (id == R.id.login || id == EditorInfo.IME_NULL) {
			activity.attemptLogin();
			return true;
		}
		return false;
	}

}
