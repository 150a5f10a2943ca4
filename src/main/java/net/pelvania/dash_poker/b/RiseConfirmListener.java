/*
 * Sends the chosen rise amount, the minimum plus the slider progress, to the table as a "rise"
 * message, then closes the dialog.
 */
package net.pelvania.dash_poker.b;

import android.view.View;

class RiseConfirmListener implements View.OnClickListener {
    final RiseDialog dialog;

    RiseConfirmListener(RiseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        double value = (Double) RiseDialog.seekBar.getTag() + RiseDialog.seekBar.getProgress();

        dialog.table.send("rise", Double.valueOf(value));

        dialog.close();
    }
}
