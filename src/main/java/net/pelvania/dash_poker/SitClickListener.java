/*
 * Opens the buy-in dialog for this seat when its sit button is tapped. The lower bound is the
 * table minimum. The upper bound is the smaller of the user's balance and the table maximum, so a
 * balance of 50 and a maximum of 200 give 50.
 */
package net.pelvania.dash_poker;

import android.view.View;

import net.pelvania.dash_poker.b.BuyInDialog;

class SitClickListener implements View.OnClickListener {
    final Seat seat;
    final TableActivity activity;
    final String seatId;

    SitClickListener(Seat seat, TableActivity activity, String seatId) {
        this.seat = seat;
        this.activity = activity;
        this.seatId = seatId;
    }

    @Override
    public void onClick(View v) {
        BuyInDialog.getInstance().show(seat.activity.tableState.getMinBuyIn(), Math.min(seat.activity.balance, seat.activity.tableState.getMaxBuyIn()), seat.activity, seatId);
    }
}
