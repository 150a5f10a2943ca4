/*
 * Updates the rise amount label as the slider moves, adding the progress to the minimum kept in
 * the slider's tag.
 */
package net.pelvania.dash_poker.b;

import android.widget.SeekBar;

class RiseSeekListener implements SeekBar.OnSeekBarChangeListener {
    final RiseDialog dialog;

    RiseSeekListener(RiseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Object tagObj = seekBar.getTag();
        // Zero is used while the tag is still unset, so the label then shows the progress alone.
        double riseMin = 0;
        if (tagObj != null) {
            riseMin = (double) tagObj;
        }
        double value = riseMin + progress;
        RiseDialog.amountText.setText(String.valueOf(value));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
