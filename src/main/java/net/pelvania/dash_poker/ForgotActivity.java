/*
 * Password-recovery screen built on the WebSocketActivity base. onCreate finds the form views,
 * attaches the submit listener, hides the main view and both message texts, and sets the server
 * path. handleMessage shows the user's name and avatar when a message carries a user object, and
 * the flash overrides show errors and successes in their text views.
 */
package net.pelvania.dash_poker;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.pelvania.dash_poker.lite.R;
import net.pelvania.dash_poker.c.GameConfig;
import net.pelvania.dash_poker.c.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotActivity extends WebSocketActivity
{
	private Button forgotButton;
	/**
	 * Package-visible, so the submit listener can read the entered address.
	 */
	EditText emailField;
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
		forgotButton.setOnClickListener(new ForgotSubmitListener(this));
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
			// Malformed JSON is ignored, and the screen keeps what it showed before.
			data = new JSONObject(messageString);
			if(data.has("user"))
			{
				JSONObject user = data.getJSONObject("user");
				if(user != null)
				{
					displayNameText.setText(user.optString("Display_name"));
					// The avatar path is appended to the HTTPS base URL and cached under the user
					// id plus ".jpg".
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
		setContentView(R.layout.activity_forgot);
		displayNameText = (TextView)findViewById(R.id.txt_display_name);
		avatarView = (ImageView)findViewById(R.id.img_avatar);
		
		// The button must be found before attachListeners runs below.
		forgotButton = (Button)findViewByName("btn_forgot");
		emailField = (EditText)findViewByName("txt_email");
		
		errorText = (TextView)findViewByName("txt_error");
		successText = (TextView)findViewByName("txt_success");
		attachListeners();
		rootLayout = (RelativeLayout)findViewById(R.id.main_view);
		rootLayout.setVisibility(View.GONE);
		// Both message texts stay hidden until a flash callback shows one.
		errorText.setVisibility(View.GONE);
		successText.setVisibility(View.GONE);
		// The server path this screen loads, stored in the inherited pendingUrl field.
		pendingUrl = "/app/password";
	}
}
