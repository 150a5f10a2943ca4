/*
 * Builds and shows the buy-in picker: a slider, an amount label, and cancel and buy buttons, all
 * inflated from one layout. getInstance() keeps one dialog per current activity. show() records
 * the table and seat and sets up the slider, and the listeners read the static slider and label to
 * display and send the chosen amount. close() dismisses the dialog and drops the shared instance,
 * so the next getInstance() builds fresh views.
 */
package net.pelvania.dash_poker.b;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import net.pelvania.dash_poker.App;
import net.pelvania.dash_poker.TableActivity;
import net.pelvania.dash_poker.WebSocketActivity;
import net.pelvania.dash_poker.c.DialogUtil;
import net.pelvania.dash_poker.lite.R;

public class BuyInDialog {

    private static BuyInDialog instance;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private WebSocketActivity activity;

    /**
     * These are static, so the listeners reach the views of the most recently built dialog, and
     * each constructor overwrites them.
     */
    static SeekBar seekBar;
    static TextView amountText;
    private static Button cancelButton;
    private static Button buyButton;

    /**
     * Set by show() and read by the buy listener when it sends the seat request.
     */
    TableActivity table;
    String seatId;

    public BuyInDialog() {
        instance = this;
        activity = App.getCurrentActivity();

        builder = new AlertDialog.Builder(App.getCurrentActivity());
        LayoutInflater inflater = App.getCurrentActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_buy_in, null);
        builder.setView(layout);
        dialog = builder.create();

        seekBar = (SeekBar) layout.findViewById(R.id.seekBar);
        amountText = (TextView) layout.findViewById(R.id.mdash_move_amount);
        cancelButton = (Button) layout.findViewById(R.id.btn_cancel);
        buyButton = (Button) layout.findViewById(R.id.btn_buy);

        seekBar.setOnSeekBarChangeListener(new BuyInSeekListener(this));
        cancelButton.setOnClickListener(new BuyInCancelListener(this));
        buyButton.setOnClickListener(new BuyInConfirmListener(this));
    }

    /**
     * Builds a new dialog on first use, again after close() has cleared the shared instance, and
     * when another activity is current.
     */
    public static BuyInDialog getInstance() {
        if (instance == null || instance.activity != App.getCurrentActivity()) {
            instance = new BuyInDialog();
        }
        return instance;
    }

    public void close() {
        dialog.dismiss();
        instance = null;
    }

    public void show(double buyInMin, double buyInMax, TableActivity table, String seatId) {
        this.table = table;
        this.seatId = seatId;
        // the slider counts from the minimum, which is kept in the tag
        seekBar.setMax((int) (buyInMax - buyInMin));
        seekBar.setProgress(0);
        seekBar.setTag(buyInMin);
        amountText.setText(String.valueOf(buyInMin));
        DialogUtil.showDialog(dialog);
        DialogUtil.resize(dialog, false);
    }
}
