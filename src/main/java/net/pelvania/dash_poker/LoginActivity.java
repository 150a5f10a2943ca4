/*
 * Login screen that checks the form, then runs a LoginTask while a progress view replaces the
 * form. attemptLogin is reached through the click and editor-action listeners set in onCreate, and
 * it starts at most one task while loginTask is non-null. Flash errors appear on the password
 * field, and handleMessage prefills the email from a flash message or from stored preferences.
 */
package net.pelvania.dash_poker;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.pelvania.dash_poker.lite.R;
import net.pelvania.dash_poker.c.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends WebSocketActivity
{
	private TextView emailText;
	private TextView successText;
	private EditText passwordField;
	View progressView;
	View formView;
	private Button registerButton;
	private Button forgotButton;
	/**
	 * Non-null while an attempt is in progress, and further attempts are ignored in that time.
	 */
	LoginTask loginTask = null;

	/**
	 * On API 13 and up both views fade over the platform's short animation time, with listeners
	 * attached; older versions only switch visibility.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2) void showProgress(final boolean show)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
			formView.setVisibility(show ? View.GONE : View.VISIBLE);
			formView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new HideViewAnimatorListener(this, show));
			progressView.setVisibility(show ? View.VISIBLE : View.GONE);
			progressView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new ShowViewAnimatorListener(this, show));
		}
		else
		{
			progressView.setVisibility(show ? View.VISIBLE : View.GONE);
			formView.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}
	private boolean isPasswordValid(String password)
	{
		// At least 8 characters: "abc12345" passes and "abc" fails.
		return password.length() >= 8;
	}

	final void attemptLogin()
	{
		successText.setVisibility(View.GONE);
		if(loginTask == null)
		{
			// Reset errors.
			emailText.setError(null);
			passwordField.setError(null);
			
			// Store values at the time of the login attempt.
			String email = emailText.getText().toString();
			String password = passwordField.getText().toString();
			
			boolean cancel = false;
			View focusView = null;
			
			// Check for a valid password.
			if(!TextUtils.isEmpty(password) && !this.isPasswordValid(password))
			{
				passwordField.setError(getString(R.string.error_invalid_password));
				focusView = passwordField;
				cancel = true;
			}
			
			// Check that an email address was entered.
			if(TextUtils.isEmpty(email))
			{
				emailText.setError(getString(R.string.error_field_required));
				focusView = emailText;
				cancel = true;
			}
			
			if(cancel)
			{
				// There was an error; don't attempt login and focus the first
			// form field with an error.
				focusView.requestFocus();
			}
			else
			{
				// The form is swapped for the progress view before the task starts.
				this.showProgress(true);
	        	loginTask = new LoginTask(this, email, password);
	        	loginTask.execute((Void)null);
			}
		}
	}
	@Override
	public void logFlashError(String err)
	{
		super.logFlashError(err);
		// Server errors are attached to the password field, which takes focus.
		passwordField.setError(err);
		passwordField.requestFocus();
	}
	@Override
	public void onFlashSuccess(String succ)
	{
		super.onFlashSuccess(succ);
		successText.setText(succ);
		successText.setVisibility(View.VISIBLE);
	}
	@Override
	public void handleMessage(final String messageString)
	{
		super.handleMessage(messageString);
		try
		{
			JSONObject data = new JSONObject(messageString);
			// The email is prefilled only when a flash object is present: from the flash when it
			// has an email, otherwise from the stored "email" preference.
			if(data.has("flash"))
			{
				JSONObject flash = data.getJSONObject("flash");
				if(flash.has("email"))
				{
					emailText.setText(flash.optString("email"));
				}
				else
				{
					emailText.setText(Prefs.get("email", this));
				}
			}
		}
		catch(JSONException e){ e.printStackTrace(); }
	}
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Set before the layout is inflated, unlike the other screens, which set it last.
		pendingUrl = "/app/login";
		setContentView(R.layout.activity_login);
		emailText = (TextView)findViewById(R.id.txt_email);
		successText = (TextView)findViewByName("txt_success");
		passwordField = (EditText)findViewById(R.id.txt_pass);
		passwordField.setOnEditorActionListener(new LoginEditorActionListener(this));
		Button loginButton = (Button)findViewById(R.id.email_sign_in_button);
		loginButton.setOnClickListener(new LoginClickListener(this));
		formView = findViewById(R.id.login_form);
		progressView = findViewById(R.id.login_progress);
		registerButton = (Button)findViewByName("btn_register");
		forgotButton = (Button)findViewByName("btn_forgot");
		registerButton.setOnClickListener(new RegisterOpenListener(this));
		forgotButton.setOnClickListener(new ForgotOpenListener(this));
	}
}
