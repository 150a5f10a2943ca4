/*
 * Runs login off the UI thread. doInBackground posts the email and password to /app/login through
 * the activity's modules and saves the email in Prefs. Then onPostExecute or onCancelled clears
 * the activity's loginTask and hides the progress view.
 */
package net.pelvania.dash_poker;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import net.pelvania.dash_poker.c.Prefs;

public class LoginTask
extends AsyncTask<Void, Void, Boolean> {

	final LoginActivity activity;
	private final String email;
	private final String password;

	LoginTask(LoginActivity activity, String email, String password) {
		this.activity = activity;
		this.email = email;
		this.password = password;
	}

	protected Boolean login(Void... args) {
		Map<String, String> params = new HashMap<>();
		params.put("email", email);
		params.put("password", password);
		activity.modules.post("/app/login", params);
		Prefs.put("email", email, activity);
		// Always true, because no server reply is read here.
		return true;
	}

	protected void onLoginResult(final Boolean success) {
		activity.loginTask = null;
		activity.showProgress(false);
	}

	@Override
	protected Boolean doInBackground(Void... args) {
		return login(args);
	}

	@Override
	protected void onCancelled() {
		activity.loginTask = null;
		activity.showProgress(false);
	}

	@Override
	protected void onPostExecute(Boolean success) {
		onLoginResult(success);
	}

}
