/*
 * Shows the slider position as an amount in tenths, so progress 7 displays 0.7.
 */
package net.pelvania.dash_poker.b;

import android.widget.SeekBar;

class GameToDashSeekListener implements SeekBar.OnSeekBarChangeListener {
    final GameToDashDialog dialog;

    GameToDashSeekListener(GameToDashDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Widening to double first makes the division decimal, whereas integer division would show
        // 0 for progress 7.
        double value = progress;
        GameToDashDialog.amountText.setText(String.valueOf(value/10));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
