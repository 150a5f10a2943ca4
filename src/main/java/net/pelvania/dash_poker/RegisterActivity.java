/*
 * Registration screen built on the WebSocketActivity base. onCreate finds the email, user,
 * password and terms fields, attaches the submit listener, hides the main view and both message
 * texts, and sets the server path. handleMessage shows the user's name and avatar when a message
 * has a user object, and the flash overrides show error and success texts.
 */
package net.pelvania.dash_poker;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.pelvania.dash_poker.lite.R;
import net.pelvania.dash_poker.c.GameConfig;
import net.pelvania.dash_poker.c.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends WebSocketActivity
{
	private Button registerButton;
	/**
	 * The form fields are package-visible so the submit listener can read them.
	 */
	EditText emailField;
	EditText userField;
	EditText passwordField;
	/**
	 * The terms checkbox, found by the name "tos".
	 */
	CheckBox tosCheckBox;
	TextView errorText;
	TextView successText;
	private ImageView avatarView;
	private TextView displayNameText;
	/**
	 * Replaced by each parsed message.
	 */
	private JSONObject data = new JSONObject();

	/**
	 * Attaches the submit listener.
	 */
	private void attachListeners()
	{
		registerButton.setOnClickListener(new RegisterSubmitListener(this));
	}
	@Override
	public void logFlashError(String err)
	{
		super.logFlashError(err);
		errorText.setText(err);
		errorText.setVisibility(View.VISIBLE);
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
			// Malformed JSON is ignored, and the views keep their earlier content.
			data = new JSONObject(messageString);
			if(data.has("user"))
			{
				JSONObject user = data.getJSONObject("user");
				if(user != null)
				{
					displayNameText.setText(user.optString("Display_name"));
					// The avatar path is appended to the HTTPS base URL and cached under the user
					// id plus ".jpg", with size 150.
					ImageLoader.load(GameConfig.getHttpsUrl()+user.optString("Avatar"), user.optInt("Id")+".jpg", avatarView, 150);
				}
			}
		}
		catch(JSONException e) {}
	}
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_register);
		displayNameText = (TextView)findViewById(R.id.txt_display_name);
		avatarView = (ImageView)findViewById(R.id.img_avatar);
		
		// The button must be found before attachListeners runs below.
		registerButton = (Button)findViewByName("btn_register");
		errorText = (TextView)findViewByName("txt_error");
		emailField = (EditText)findViewByName("txt_email");
		userField = (EditText)findViewByName("txt_user");
		passwordField = (EditText)findViewByName("txt_pass");

		successText = (TextView)findViewByName("txt_success");

		tosCheckBox = (CheckBox)findViewByName("tos");
		
		attachListeners();
		rootLayout = (RelativeLayout)findViewById(R.id.main_view);
		rootLayout.setVisibility(View.GONE);
		// Both message texts stay hidden until a flash callback shows one.
		errorText.setVisibility(View.GONE);
		successText.setVisibility(View.GONE);
		// The server path for registration, stored in the inherited pendingUrl field.
		pendingUrl = "/app/register";
	}
}
