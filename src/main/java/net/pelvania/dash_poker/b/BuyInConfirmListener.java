/*
 * Handles the buy button by turning the slider position back into a buy-in amount and asking the
 * table to seat the player.
 */
package net.pelvania.dash_poker.b;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class BuyInConfirmListener implements View.OnClickListener {
    final BuyInDialog dialog;

    BuyInConfirmListener(BuyInDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        // The tag holds the minimum set by show(), so progress 15 over a minimum of 10 gives 25.0.
        double value = (Double) BuyInDialog.seekBar.getTag() + BuyInDialog.seekBar.getProgress();

        JSONObject json = new JSONObject();
        try {
            json.put("seat_id", Integer.valueOf(dialog.seatId));
            json.put("amount", Double.valueOf(value));
            dialog.table.send("sit", json);
            dialog.close();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
