/*
 * Shows the "d" string of an "error" table message as a long toast on the table activity. A
 * missing or empty "d" shows nothing, because optString returns "" for a missing key.
 */
package net.pelvania.dash_poker;

import android.widget.Toast;

import org.json.JSONObject;

class ErrorToastTask implements Runnable {
    final TableWebSocket socket;
    final JSONObject data;
    ErrorToastTask(TableWebSocket sock, JSONObject data) {
        this.socket = sock;
        this.data = data;
    }

    @Override
    public void run() {
        String error = data.optString("d");
        if (!error.equals("")) {
            Toast.makeText(socket.activity, error , Toast.LENGTH_LONG).show();
        }
    }
}
