/*
 * Closes the buy-in dialog when its cancel button is tapped, which also clears the shared
 * instance.
 */
package net.pelvania.dash_poker.b;

import android.view.View;

class BuyInCancelListener implements View.OnClickListener {
    final BuyInDialog dialog;

    BuyInCancelListener(BuyInDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.close();
    }
}
