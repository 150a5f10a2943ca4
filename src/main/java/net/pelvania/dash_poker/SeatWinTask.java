/*
 * Handles a "seatwin" message: it takes the won amount off the pot, then animates that amount from
 * the pot to the named seat.
 */
package net.pelvania.dash_poker;

import org.json.JSONObject;

class SeatWinTask implements Runnable {
    final TableWebSocket socket;
    final JSONObject data;
    SeatWinTask(TableWebSocket sock, JSONObject dat)
    {
        this.socket = sock;
        this.data = dat;
    }
    @Override
    public void run() {
        JSONObject winData = data.optJSONObject("d");
        if(winData == null)
            return;
        // optDouble yields NaN when "amount" is absent or not a number. Example: a pot of 120 and
        // an amount of 45 leave a pot of 75.
        Double winAmount = winData.optDouble("amount");
        socket.activity.tableState.setPot(socket.activity.tableState.getPot() - winAmount);
        String seatId = winData.optString("seat");
        Seat seat = socket.activity.tableState.getSeat(seatId);
        seat.animatePotToSeat(winAmount);
    }
}
