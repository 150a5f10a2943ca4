/*
 * Handles a "showdown" message whose "d" object maps seat ids to card arrays, and sets the two
 * cards of each listed seat.
 */
package net.pelvania.dash_poker;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

class ShowdownTask implements Runnable {
    final TableWebSocket socket;
    final JSONObject data;
    ShowdownTask(TableWebSocket sock,JSONObject data) {
        this.socket = sock;
        this.data = data;
    }

    @Override
    public void run() {
        JSONObject results = data.optJSONObject("d");
        if (results == null)
            return;

        Iterator<String> keys = results.keys();
        while (keys.hasNext()) {
            String seatTitle = keys.next();
            JSONArray cards = results.optJSONArray(seatTitle);
            Seat showSeat = socket.activity.tableState.getSeat(seatTitle);
            // Indexes 0 and 1 are the two cards, and optString gives "" for a missing index, so a
            // one-card array sets the second card to "". Seats not named in "d" are not touched.
            showSeat.setCards(cards.optString(0), cards.optString(1));
        }
    }
}
