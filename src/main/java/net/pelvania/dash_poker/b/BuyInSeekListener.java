/*
 * Keeps the buy-in amount label in step with the slider, showing the minimum plus the current
 * progress.
 */
package net.pelvania.dash_poker.b;

import android.widget.SeekBar;

class BuyInSeekListener implements SeekBar.OnSeekBarChangeListener {
    final BuyInDialog dialog;

    BuyInSeekListener(BuyInDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Object tagObj = seekBar.getTag();
        // Falls back to zero when no minimum has been stored in the tag yet, so progress alone is
        // shown.
        double buyInMin = 0;
        if (tagObj != null) {
            buyInMin = (double) tagObj;
        }
        double value = buyInMin + progress;
        BuyInDialog.amountText.setText(String.valueOf(value));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
