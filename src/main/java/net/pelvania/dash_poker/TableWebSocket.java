/*
 * Table web socket client. It parses each text frame as JSON and, based on its "f" field, queues a
 * matching task on the activity's UI thread, where tableState and the views are changed. Frames
 * without "f", with an unknown "f" or with bad JSON are dropped. Binary, ping and pong frames are
 * ignored, and open, close and exception events are only logged.
 */
package net.pelvania.dash_poker;

import java.net.URI;

import net.pelvania.dash_poker.c.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import websocket.client.core.WebSocketClient;

class TableWebSocket extends WebSocketClient {
    final TableActivity activity;

    TableWebSocket(TableActivity act, URI uri)
    {
        super(uri);
        activity = act;
    }

    @Override
    public void onTextReceived(String message) {
        Logger.info("TableWS got: "+message);
        JSONObject data;
        String f;
        try {
            data = new JSONObject(message);
            if(!data.has("f"))
                return;

            f = data.optString("f");
            // Every case goes through runOnUiThread, so the tasks run on the UI thread in the
            // order the frames arrive.
            switch(f)
            {
                // The task gets the whole frame and reads "d" itself; the same holds for the other
                // payload cases.
                case "table_log":
                    this.activity.runOnUiThread(new TableLogTask(this, data));
                    break;
                case "data":
                    this.activity.runOnUiThread(new TableMessageTask(this, data));
                    break;
                case "seatwin":
                    this.activity.runOnUiThread(new SeatWinTask(this, data));
                    break;
                case "put_in_pot":
                    // "put_in_pot" carries no payload that is used; the task only walks
                    // tableState's seats.
                    this.activity.runOnUiThread(new TableRefreshTask(this));
                    break;
                case "showdown":
                    this.activity.runOnUiThread(new ShowdownTask(this, data));
                    break;
                case "cards":
                    this.activity.runOnUiThread(new TableCardsTask(this, data));
                    // dealing cards also collects the bets, as for "put_in_pot"
                    this.activity.runOnUiThread(new TableRefreshTask(this));
                    break;
                case "error":
                    this.activity.runOnUiThread(new ErrorToastTask(this, data));
                    break;
            }
        }catch(JSONException e)
        {
            // On invalid JSON, it prints the stack trace and drops the frame.
            e.printStackTrace();
            return;
        }

    }

    @Override
    public void onBinaryReceived(byte[] data) {

    }

    @Override
    public void onOpen() {
        Logger.info("TableWS conencted");
    }

    @Override
    public void onCloseReceived() {
        Logger.error("TableWS Closed");
    }

    @Override
    public void onException(Exception ex) {
        Logger.error("TableWS Exception:"+ex.getMessage());
    }

    @Override
    public void onPingReceived(byte[] data) {

    }

    @Override
    public void onPongReceived(byte[] data) {

    }
}
