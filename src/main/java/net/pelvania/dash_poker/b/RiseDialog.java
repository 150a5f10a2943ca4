/*
 * Builds and shows the rise picker: a slider from a minimum to a maximum, plus cancel and rise
 * buttons, all inflated from one layout. getInstance() keeps one dialog per current activity.
 * show() records the table, sets the slider's range and stores the minimum in its tag, and the
 * listeners read the static slider and label to display and send the amount. close() only
 * dismisses, so the dialog is reused on the same activity.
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

public class RiseDialog {

    private static RiseDialog instance;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private WebSocketActivity activity;

    /**
     * These are static and replaced by each constructor, and the listeners read them rather than
     * their own dialog's fields.
     */
    static SeekBar seekBar;
    static TextView amountText;
    private static Button cancelButton;
    private static Button riseButton;

    /**
     * Set by show() and used by the rise listener to send its message.
     */
    TableActivity table;

    public RiseDialog() {
        instance = this;
        activity = App.getCurrentActivity();

        builder = new AlertDialog.Builder(App.getCurrentActivity());
        LayoutInflater inflater = App.getCurrentActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_rise, null);
        builder.setView(layout);
        dialog = builder.create();

        seekBar = (SeekBar) layout.findViewById(R.id.seekBar);
        amountText = (TextView) layout.findViewById(R.id.mdash_move_amount);
        cancelButton = (Button) layout.findViewById(R.id.btn_cancel);
        riseButton = (Button) layout.findViewById(R.id.btn_rise);

        seekBar.setOnSeekBarChangeListener(new RiseSeekListener(this));
        cancelButton.setOnClickListener(new RiseCancelListener(this));
        riseButton.setOnClickListener(new RiseConfirmListener(this));
    }

    public static RiseDialog getInstance() {
        if (instance == null || instance.activity != App.getCurrentActivity()) {
            instance = new RiseDialog();
        }
        return instance;
    }

    /**
     * The shared instance is kept, so the next show() on the same activity reuses this dialog.
     */
    public void close() {
        dialog.dismiss();
    }

    public void show(double riseMin, double riseMax, TableActivity table) {
        this.table = table;
        // the slider counts from the minimum, which is kept in the tag
        seekBar.setMax((int) (riseMax - riseMin));
        seekBar.setProgress(0);
        seekBar.setTag(riseMin);
        amountText.setText(String.valueOf(riseMin));
        DialogUtil.showDialog(dialog);
        DialogUtil.resize(dialog, false);
    }
}
