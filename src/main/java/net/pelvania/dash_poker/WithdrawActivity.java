/*
 * Runs the withdrawal screen. handleMessage fills the user panel, wallet address, fee, both
 * balance views and any pending withdrawal from each JSON message. A "withdraw_update" socket
 * frame calls fetchPending. Flash errors and successes appear in the screen's own text views.
 */
package net.pelvania.dash_poker;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.pelvania.dash_poker.c.GameConfig;
import net.pelvania.dash_poker.c.ImageLoader;
import net.pelvania.dash_poker.c.StringResources;
import net.pelvania.dash_poker.lite.R;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawActivity extends WebSocketActivity {

    private TextView walletAddressText;
    private TextView displayNameText;
    TextView amountText;
    private TextView dashBalanceText;
    private TextView mdashBalanceText;
    private TextView feeText;
    private TextView statusAmountText;
    private TextView statusAddressText;
    private TextView statusDateText;
    private TextView statusStateText;
    TextView addressText;
    private ImageView avatarImage;
    private JSONObject data = new JSONObject();
    private Button withdrawButton;
    private Button cancelButton;
    TextView errorText;
    TextView successText;
    private RelativeLayout statusLayout;

    /**
     * Wires the two buttons. The cancel button gets WithdrawConfirmListener.
     */
    private void attachListeners()
    {
        this.withdrawButton.setOnClickListener(new WithdrawClickListener(this));
        this.cancelButton.setOnClickListener(new WithdrawConfirmListener(this));
    }

    @Override
    public void logFlashError(String error)
    {
        // Shows the error inline by making errorText visible and setting its text.
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(error);
    }

    @Override
    public void onFlashSuccess(String message)
    {
        // Shows the message inline by making successText visible and setting its text.
        successText.setVisibility(View.VISIBLE);
        successText.setText(message);
    }

    @Override
    public void handleMessage(String message)
    {
        super.handleMessage(message);
        try {
            // Bad JSON throws here and leaves every view as it was.
            data = new JSONObject(message);

            JSONObject user;
            if(data.has("user"))
            {
                user = data.getJSONObject("user");
                if(user != null) {
                    displayNameText.setText(user.optString("Display_name"));
                    ImageLoader.load(GameConfig.getHttpsUrl() + user.optString("Avatar"), String.valueOf(user.optInt("Id")) + ".jpg", avatarImage, 150);
                }
            }
            // Missing keys show defaults: "" for the address and 0 for the fee and the balances.
            this.walletAddressText.setText(data.optString("dash_address",""));
            this.feeText.setText(StringResources.getString(R.string.val_withdraw_fee, data.optDouble("withdraw_fee",0d)));
            this.dashBalanceText.setText(StringResources.getString(R.string.val_d, data.optDouble("dash_balance",0d)));
            // The same dash_balance times 1000; for example, 0.25 shows 250.0.
            this.mdashBalanceText.setText(StringResources.getString(R.string.val_md, data.optDouble("dash_balance",0d) * 1000.0));

            JSONObject pendingWithdraw;
            // The status box is shown whenever "withdraw" is present, even if it is not an object;
            // in that case its texts keep their previous values.
            if(data.has("withdraw"))
            {
                pendingWithdraw = data.optJSONObject("withdraw");
                if(pendingWithdraw != null)
                {
                        // The amount goes into the format twice, as given and times 1000; for
                        // example, 1.5 and 1500.0.
                        this.statusAmountText.setText(StringResources.getString(R.string.val_dash_balance, pendingWithdraw.optDouble("Amount",0), pendingWithdraw.optDouble("Amount",0) * 1000.0));
                        this.statusAddressText.setText(pendingWithdraw.optString("Address"));
                        // The date and state come from the top-level message, not from the
                        // withdraw object.
                        this.statusDateText.setText(data.optString("withdraw_date"));
                        this.statusStateText.setText(data.optString("withdraw_state"));
                }
                // Visibility depends only on whether the key is present, not on whether the object
                // parsed.
                this.statusLayout.setVisibility(View.VISIBLE);
            }else
            {
                this.statusLayout.setVisibility(View.GONE);
            }
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    protected void onSocketText(String text)
    {
        // Only a frame whose "f" is "withdraw_update" does anything; other frames and invalid JSON
        // are ignored.
        try{
            JSONObject json = new JSONObject(text);
            if(json.has("f"))
            {
                // optString with a default of "" keeps a non-string "f" from matching.
                if(json.optString("f","").equals("withdraw_update"))
                {
                    fetchPending();
                }
            }
        }catch(JSONException ignored)
        {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_withdraw);
        displayNameText = (TextView) findViewById(R.id.txt_display_name);
        walletAddressText = (TextView) findViewById(R.id.txt_wallet_address);
        dashBalanceText = (TextView) findViewById(R.id.txt_dash_balance);
        mdashBalanceText = (TextView) findViewById(R.id.txt_mdash_balance);
        // Each balance view is tagged with the string resource that handleMessage formats it with.
        dashBalanceText.setTag(R.string.val_d);
        mdashBalanceText.setTag(R.string.val_md);
        feeText = (TextView) findViewById(R.id.withdraw_fee);
        amountText = (TextView) findViewById(R.id.txt_amount);
        addressText = (TextView) findViewById(R.id.txt_address);
        errorText = (TextView) findViewById(R.id.txt_error);
        successText = (TextView) findViewById(R.id.txt_success);
        statusAmountText = (TextView) findViewById(R.id.st_amount);
        statusAddressText = (TextView) findViewById(R.id.st_address);
        statusDateText = (TextView) findViewById(R.id.st_date);
        statusStateText = (TextView) findViewById(R.id.st_status);
        avatarImage = (ImageView) findViewById(R.id.img_avatar);
        withdrawButton = (Button) findViewById(R.id.btn_withdraw);
        cancelButton = (Button) findViewById(R.id.btn_cancel_withdraw);
        statusLayout = (RelativeLayout) findViewById(R.id.withdraw_status);

        attachListeners();

        // The two balance views are also registered in values, under "dashbalance" and
        // "mdashbalance".
        this.values.put("dashbalance", dashBalanceText);
        this.values.put("mdashbalance", mdashBalanceText);

        rootLayout = (RelativeLayout) findViewById(R.id.main_view);
        rootLayout.setVisibility(View.GONE);
        // The page this screen loads, set after the views and listeners are ready.
        this.pendingUrl = "/user/withdraw";
    }
}
