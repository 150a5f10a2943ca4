package net.pelvania.dash_poker;

import java.util.Map;
import java.util.Set;

class TableRefreshTask implements Runnable {
    final TableWebSocket socket;
    TableRefreshTask(TableWebSocket sock)
    {
        this.socket = sock;
    }

    @Override
    public void run() {
        // Calls animatePotToCenter on every seat, in the iteration order of the seats map.
        for (Map.Entry entry : (Set<Map.Entry>) this.socket.activity.tableState.seats.entrySet()) {
            Seat s = (Seat) entry.getValue();
            s.animatePotToCenter();
        }
    }
}
