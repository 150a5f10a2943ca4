/*
 * Handles a "data" message by passing its "d" object to tableState.updateFromJson. That argument
 * is null when "d" is absent or is not an object.
 */
package net.pelvania.dash_poker;

import org.json.JSONObject;

class TableMessageTask implements Runnable {
    final TableWebSocket socket;
    final JSONObject data;
    TableMessageTask(TableWebSocket sock, JSONObject data) {
        this.socket = sock;
        this.data = data;
    }

    @Override
    public void run() {
        socket.activity.tableState.updateFromJson(data.optJSONObject("d"));
    }
}
