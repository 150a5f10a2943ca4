/*
 * Dashboard screen that fills its views from JSON messages sent through the WebSocketActivity
 * base. onCreate looks up the views, tags the balance texts, attaches the button listeners and
 * registers the balance views in the inherited values map. handleMessage then sets the profile,
 * wallet and balances from each parsed message. Flash errors and successes are shown in their own
 * text views, which start hidden.
 */
package net.pelvania.dash_poker;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.pelvania.dash_poker.lite.R;
import net.pelvania.dash_poker.c.GameConfig;
import net.pelvania.dash_poker.c.ImageLoader;
import net.pelvania.dash_poker.c.StringResources;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardActivity extends WebSocketActivity
{
	private Button downloadButton;
	private Button gameToWalletButton;
	private Button walletToGameButton;
	private Button withdrawButton;
	private Button freeTablesButton;
	private Button dashTablesButton;
	
	private TextView errorText;
	private TextView successText;
	
	private ImageView avatarView;

	private TextView displayNameText;
	private TextView balance1Text;
	private TextView balance2Text;
	private TextView mdashBalanceText;
	private TextView dashBalanceText;
	
	private RelativeLayout dashBalanceFakeLayout;
	private RelativeLayout dashBalanceLayout;
    private RelativeLayout dashWalletLayout;
	private TextView walletAddressText;
	
	/**
	 * Replaced by each parsed message, so it holds only the latest one.
	 */
	JSONObject data = new JSONObject();

	/**
	 * Must run after onCreate has found the buttons, which it does at the end of its lookups; each
	 * listener gets this activity.
	 */
	private void attachListeners()
	{
		downloadButton.setOnClickListener(new GameLinkListener(this));
		gameToWalletButton.setOnClickListener(new BalanceClickListener(this));
		walletToGameButton.setOnClickListener(new WalletConfirmClickListener(this));
		withdrawButton.setOnClickListener(new WithdrawOpenListener(this));
		freeTablesButton.setOnClickListener(new FreeTablesClickListener(this));
		dashTablesButton.setOnClickListener(new DashTablesClickListener(this));
	}
	@Override
	public void logFlashError(String err)
	{
		// The base handling runs first, then the message is shown; errorText is set only in
		// onCreate.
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
		// The base class sees every message before this screen parses it.
		super.handleMessage(messageString);
		try
		{
			// A parse failure is ignored, and views already set by earlier messages keep their
			// values.
			data = new JSONObject(messageString);
			if(data.has("user"))
			{
				JSONObject user = data.getJSONObject("user");
				if(user != null)
				{
					displayNameText.setText(user.optString("Display_name"));
					// The avatar path is appended to the HTTPS base URL and cached under the user
					// id, so Id 42 becomes "42.jpg"; 150 is passed as the size.
					ImageLoader.load(GameConfig.getHttpsUrl()+user.optString("Avatar"), user.optInt("Id")+".jpg", avatarView, 150);
				}
			}
			// A missing or empty dash_address is treated as having no wallet: the wallet controls
			// are hidden and the view named verifyemail is shown instead.
			String walletAddress = data.optString("dash_address", "");
			if(!walletAddress.equals(""))
			{
				walletAddressText.setText(walletAddress);
				dashBalanceText.setText(StringResources.getString(R.string.val_d, data.optDouble("dash_balance", 0)));
				// The mDash value is the dash balance times 1000, so 0.0025 shows as 2.5.
				mdashBalanceText.setText(StringResources.getString(R.string.val_md, data.optDouble("dash_balance", 0) * 1000));
				gameToWalletButton.setVisibility(View.VISIBLE);
                dashWalletLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				gameToWalletButton.setVisibility(View.GONE);
                dashWalletLayout.setVisibility(View.GONE);
				findViewByName("verifyemail").setVisibility(View.VISIBLE);
			}
			// balance_1 is read as an integer chip count and balance_2 as a double; either
			// defaults to 0 when missing.
			balance1Text.setText(StringResources.getString(R.string.val_chips, data.optInt("balance_1", 0)));
			balance2Text.setText(StringResources.getString(R.string.val_md, data.optDouble("balance_2", 0)));
		}
		catch(JSONException e) {}
	}
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_dashboard);
		
		displayNameText = (TextView)findViewById(R.id.txt_display_name);
		balance1Text = (TextView)findViewById(R.id.txt_balance_1);
		balance2Text = (TextView)findViewById(R.id.txt_balance_2);
		walletAddressText = (TextView)findViewById(R.id.txt_wallet_address);
		dashBalanceText = (TextView)findViewById(R.id.txt_dash_balance);
		mdashBalanceText = (TextView)findViewById(R.id.txt_mdash_balance);
		// Each balance view carries the resource id of its format string as its tag.
		dashBalanceText.setTag(R.string.val_d);
		mdashBalanceText.setTag(R.string.val_md);
			
		errorText = (TextView)findViewByName("txt_error");
		successText = (TextView)findViewByName("txt_success");

		dashBalanceFakeLayout = (RelativeLayout)findViewById(R.id.dash_balance_fake);
		dashBalanceLayout = (RelativeLayout)findViewById(R.id.dash_balance);
        dashWalletLayout = (RelativeLayout)findViewById(R.id.dash_wallet);
				
		// build flavor check; this build is the lite flavor
		if("lite".equals("lite"))
		{
			dashBalanceFakeLayout.setVisibility(View.VISIBLE);
			dashBalanceLayout.setVisibility(View.GONE);
		}
		else
		{
			dashBalanceFakeLayout.setVisibility(View.GONE);
			dashBalanceLayout.setVisibility(View.VISIBLE);
		}
		avatarView = (ImageView)findViewById(R.id.img_avatar);
		
		downloadButton = (Button)findViewById(R.id.btn_download);
		gameToWalletButton = (Button)findViewById(R.id.btn_game_to_wallet);
		walletToGameButton = (Button)findViewById(R.id.btn_wallet_to_game);
		withdrawButton = (Button)findViewById(R.id.btn_withdraw);
		freeTablesButton = (Button)findViewById(R.id.btn_free_tables);
		dashTablesButton = (Button)findViewById(R.id.btn_dash_tables);
		
		attachListeners();
		// Registers the balance views in the inherited map under the keys the base class uses.
		values.put("balance_1", balance1Text);
		values.put("balance_2", balance2Text);
		values.put("dashbalance", dashBalanceText);
		values.put("mdashbalance", mdashBalanceText);
		
		errorText.setVisibility(View.GONE);
		successText.setVisibility(View.GONE);
		
		rootLayout = (RelativeLayout)findViewById(R.id.main_view);
		// The main view starts hidden.
		rootLayout.setVisibility(View.GONE);
		// Set last, after every view it may need has been found.
		pendingUrl = "/user/dashboard";
	}
}
