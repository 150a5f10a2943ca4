/*
 * Renders "table_log" messages. Each task plays the message's sound, adds its log line to the
 * shared list in tableState, redraws logView from the whole list and posts a LogScrollTask. Tasks
 * run on the UI thread in the order the frames arrived, so the list keeps message order.
 */
package net.pelvania.dash_poker;

import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Appends one log line to tableState.logEntries, keeps the newest 50 entries, re-renders the whole
 * log as HTML and schedules a scroll.
 */
class TableLogTask implements Runnable {
    final TableWebSocket socket;
    final JSONObject data;
    TableLogTask(TableWebSocket sock, JSONObject data) {
        this.socket = sock;
        this.data = data;
    }

    @Override
    public void run() {
        JSONObject logData = data.optJSONObject("d");
        if (logData == null)
            return;

        // Both fields default to "" when absent, so a message without "a" still calls playSound,
        // with "".
        String animation = logData.optString("a");
        String logString = logData.optString("l");
        this.socket.activity.playSound(animation);

        // put the new log entry to the table state
        socket.activity.tableState.logEntries.put(logString);

        // remove the overflow
        if (socket.activity.tableState.logEntries.length() >= 50) {
            // Example: 51 entries give startFrom 1 and keep indexes 1 to 50. At exactly 50
            // entries, startFrom is 0 and the copy is unchanged.
            int startFrom = socket.activity.tableState.logEntries.length() - 50;
            JSONArray newCards = new JSONArray();
            for (int i = startFrom; i < socket.activity.tableState.logEntries.length(); i++) {
                try {
                    newCards.put(socket.activity.tableState.logEntries.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The trimmed copy replaces the array held in tableState; nothing is removed from the
            // old array.
            socket.activity.tableState.logEntries = newCards;
        }

        SpannableStringBuilder log = new SpannableStringBuilder();

        if (socket.activity.tableState.logEntries.length() > 0) {

            // The whole log is rebuilt on every message, so the work grows with the entry count,
            // which the trim above caps at 50.
            for (int i = 0; i < socket.activity.tableState.logEntries.length(); i++) {
                String logEntry = socket.activity.tableState.logEntries.optString(i);
                Spanned logSpan;
                // From API 24 the overload with flags is used; older versions only have the
                // one-argument fromHtml.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    logSpan = Html.fromHtml(logEntry, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    logSpan = Html.fromHtml(logEntry);
                }
                log.append(new SpannableString(logSpan));
                // Every entry ends with a newline, the last one included.
                log.append("\n");
            }

        }

        socket.activity.logView.setText(log, TextView.BufferType.SPANNABLE);
        // LinkMovementMethod makes the links in the HTML entries clickable.
        socket.activity.logView.setMovementMethod(LinkMovementMethod.getInstance());
        // Captured after setText and handed to the delayed task, which writes it back before it
        // runs the scroll callback.
        Boolean wasScrolledOnBottom = socket.activity.logView.scrollingDown;
        socket.activity.handler.postDelayed(new LogScrollTask(this, wasScrolledOnBottom), 50);

    }
}
