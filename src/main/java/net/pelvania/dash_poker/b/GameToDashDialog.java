/*
 * Builds and shows a slider dialog for choosing an amount in steps of one tenth, with cancel and
 * move buttons. getInstance() keeps one dialog per current activity, and close() only dismisses
 * it, so the views and slider state carry over between shows on that activity. The listeners read
 * the static slider and label, and the move button starts a confirmation followed by a server
 * request.
 */
package net.pelvania.dash_poker.b;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import net.pelvania.dash_poker.App;
import net.pelvania.dash_poker.WebSocketActivity;
import net.pelvania.dash_poker.c.DialogUtil;
import net.pelvania.dash_poker.lite.R;

public class GameToDashDialog {

    private static GameToDashDialog instance;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private WebSocketActivity activity;

    /**
     * These are static and overwritten by each constructor, so the listeners read the views of the
     * newest dialog.
     */
    static SeekBar seekBar;
    static TextView amountText;
    private static Button cancelButton;
    private static Button moveButton;

    public GameToDashDialog() {
        instance = this;
        activity = App.getCurrentActivity();

        builder = new AlertDialog.Builder(App.getCurrentActivity());
        LayoutInflater inflater = App.getCurrentActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_game_to_dash, null);
        builder.setView(layout);
        dialog = builder.create();

        seekBar = (SeekBar) layout.findViewById(R.id.seekBar);
        amountText = (TextView) layout.findViewById(R.id.mdash_move_amount);
        cancelButton = (Button) layout.findViewById(R.id.btn_cancel);
        moveButton = (Button) layout.findViewById(R.id.btn_move);

        seekBar.setOnSeekBarChangeListener(new GameToDashSeekListener(this));
        cancelButton.setOnClickListener(new GameToDashCancelListener(this));
        moveButton.setOnClickListener(new GameToDashMoveListener(this));
    }

    public static GameToDashDialog getInstance() {
        if (instance == null || instance.activity != App.getCurrentActivity()) {
            instance = new GameToDashDialog();
        }
        return instance;
    }

    /**
     * The shared instance is kept, so later getInstance() calls on the same activity reuse this
     * dialog and its views.
     */
    public void close() {
        dialog.dismiss();
    }

    public void show(double amount) {
        // the slider moves in steps of 0.1
        seekBar.setMax((int) (amount*10));
        DialogUtil.showDialog(dialog);
        DialogUtil.resize(dialog, false);
    }
}
