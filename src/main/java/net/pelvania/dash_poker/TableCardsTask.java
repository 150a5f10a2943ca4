/*
 * Handles a "cards" message by setting the two cards in "d" on tableState's getMySeat seat.
 * Nothing happens when "d" is not an array or when getMySeat returns null.
 */
package net.pelvania.dash_poker;

import org.json.JSONArray;
import org.json.JSONObject;

class TableCardsTask implements Runnable {
    final TableWebSocket socket;
    final JSONObject data;
    TableCardsTask(TableWebSocket sock, JSONObject data)
    {
        this.socket = sock;
        this.data = data;
    }

    @Override
    public void run() {
        JSONArray cards = data.optJSONArray("d");
        if(cards != null && socket.activity.tableState.getMySeat() != null)
            socket.activity.tableState.getMySeat().setCards(cards.optString(0), cards.optString(1));
    }
}
