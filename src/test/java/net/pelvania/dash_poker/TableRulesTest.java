/*
 * Checks TableActivity's rules on game states without going through a server round. Each test
 * pushes a hand-built state into tableState.updateFromJson. The activity's private table socket is
 * replaced by a subclass that records every message it would send, so the tests read what a click
 * would send to the server. userId is set to 1, which makes seat 1 in each pushed state the user's
 * seat.
 */
package net.pelvania.dash_poker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import net.pelvania.dash_poker.b.RiseDialog;
import net.pelvania.dash_poker.lite.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TableRulesTest {
    /**
     * Filled in send order, so indexes 0 to 3 in the slider test are the first sit, the second
     * sit, the first raise and the second raise.
     */
    private final List<String> sent = new ArrayList<>();
    private TableActivity table;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        table = Host.launch(TableActivity.class, new Intent().putExtra("id", "1"));
        table.userId = 1;
        set(TableActivity.class, table, "tableSocket", new TableWebSocket(table, URI.create(Host.server.wsUrl())) {
            @Override
            public void send(String message) {
                sent.add(message);
            }
        });
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void gameStatesShowTheBoardAndTheActionsOnlyOnTheUsersTurn() throws Exception {
        // State 3 with the turn on seat 1 shows the action bar. No bet is open, so check shows
        // instead of call, and the board is still invisible in this state.
        push(3, "1", 0, 0, 50);
        assertShown("view_user_actions", "btn_check", "btn_rise");
        assertHidden("btn_call");
        assertEquals(View.INVISIBLE, view("table_cards").getVisibility());

        // The turn is on seat 2 here, so the actions hide while the board with its third card
        // shows.
        push(5, "2", 0, 0, 50);
        assertHidden("view_user_actions");
        assertShown("table_cards", "table_card_3");

        // The table bet is 10 and the user has put in 4, so the call is 10 - 4 = 6.
        push(7, "1", 10, 4, 50);
        assertShown("view_user_actions", "btn_call", "btn_rise");
        assertHidden("btn_check");
        assertEquals("Call 6.0", ((TextView) view("btn_call")).getText().toString());

        // With no cash left, raise is dropped. The bets are equal, so only check remains.
        push(9, "1", 10, 10, 0);
        assertShown("view_user_actions", "btn_check");
        assertHidden("btn_call", "btn_rise");

        // The even states 4, 6 and 8 hide the actions even when the turn is seat 1's, and they
        // keep the board shown.
        for (int state = 4; state <= 8; state += 2) {
            push(state, "1", 0, 0, 50);
            assertHidden("view_user_actions");
            assertShown("table_cards", "table_card_3");
        }

        // State 0 clears the user's cards, dealer dot and seat pot, and makes the board invisible.
        push(0, "1", 0, 0, 50);
        assertHidden("view_user_actions", "seat_cards_1", "dot_1", "seat_pot_1");
        assertEquals(View.INVISIBLE, view("table_cards").getVisibility());

        // once the seats no longer hold the user, the user's old seat's turn is not the user's
        table.userId = 2;
        // The turn is on seat 1 again, but seat 1's uid is no longer the user's id, so the actions
        // stay hidden.
        push(5, "1", 0, 0, 50);
        assertHidden("view_user_actions");
    }

    @Test
    public void callAmountIsTheBetDifferenceCappedAtTheCash() throws Exception {
        // The call is the bet difference of 10 - 4 = 6. With only 3 in cash it is capped at 3, and
        // with equal bets it is 0.
        push(5, "1", 10, 4, 50);
        assertEquals(6.0, table.tableState.getMySeat().getCallAmount(), 0);
        push(5, "1", 10, 4, 3);
        assertEquals(3.0, table.tableState.getMySeat().getCallAmount(), 0);
        push(5, "1", 10, 10, 50);
        assertEquals(0.0, table.tableState.getMySeat().getCallAmount(), 0);
    }

    @Test
    public void buyInAndRaiseSlidersCountFromTheMinimum() throws Exception {
        // Only seats 3 and 4 exist in this template. With a balance of 50 the slider runs to 50 -
        // 20 = 30, and at progress 0 it shows the 20 minimum.
        table.tableState.applyTableInfo(new JSONObject(
                "{\"Blind\":2,\"Min_buy_in\":20,\"Max_buy_in\":100.5,\"Seats_template\":{\"3\":{},\"4\":{}}}"));
        table.balance = 50;
        Dialog dialog = open("btn_sit_3", 30, "20.0");
        // Progress 15 gives 20 + 15 = 35.
        slide(dialog, 15, "35.0");
        dialog.findViewById(R.id.btn_buy).performClick();
        JSONObject sit = new JSONObject(sent.get(0));
        assertEquals("sit", sit.getString("f"));
        // The seat id must be sent as the integer 3, not as a string.
        assertEquals(3, sit.getJSONObject("d").get("seat_id"));
        assertEquals(35.0, sit.getJSONObject("d").getDouble("amount"), 0);

        // a slider left by the back key starts again at the minimum for the next seat
        table.balance = 500;
        // With 500 in balance, the 100.5 maximum caps the buy-in, leaving 80 whole steps above the
        // 20 minimum.
        slide(open("btn_sit_3", 80, "20.0"), 10, "30.0");
        ShadowDialog.getLatestDialog().onBackPressed();
        open("btn_sit_4", 80, "20.0").findViewById(R.id.btn_buy).performClick();
        // The second buy-in sent is the 20 minimum, not the 30 slid to before the back key.
        assertEquals(20.0, new JSONObject(sent.get(1)).getJSONObject("d").getDouble("amount"), 0);

        push(5, "1", 10, 4, 50.9);
        // A cash of 50.9 less the 8.0 starting amount leaves 42 whole steps. Progress 5 then gives
        // 13.
        dialog = open("btn_rise", 42, "8.0");
        slide(dialog, 5, "13.0");
        dialog.findViewById(R.id.btn_rise).performClick();
        JSONObject rise = new JSONObject(sent.get(2));
        assertEquals("rise", rise.getString("f"));
        assertEquals(13.0, rise.getDouble("d"), 0);
        // Reopening starts again at 8 instead of keeping the 13.
        open("btn_rise", 42, "8.0").findViewById(R.id.btn_rise).performClick();
        assertEquals(8.0, new JSONObject(sent.get(3)).getDouble("d"), 0);

        // another table screen gets a raise dialog of its own
        TableActivity other = Host.launch(TableActivity.class, new Intent().putExtra("id", "1"));
        // RiseDialog.getInstance returns a shared object, so each show must build its view with
        // the activity passed in. The seek bar's context proves it used the second screen.
        RiseDialog.getInstance().show(8, 50, other);
        assertSame(other, ShadowDialog.getLatestDialog().findViewById(R.id.seekBar).getContext());
    }

    /**
     * Builds a state with seat 1 as the user (uid 1, holding the given cash and own bet) and seat
     * 2 as House, whose bet equals the table bet. Seat 1 is the dealer, and three board cards are
     * included.
     */
    private void push(int state, String turn, double bet, double ownBet, double cash) throws Exception {
        table.tableState.updateFromJson(new JSONObject("{\"Game_state\":" + state + ",\"Turn\":\"" + turn
                + "\",\"Bet\":" + bet + ",\"Pot\":0,\"Table_D\":\"1\",\"Table_cards\":[\"AS\",\"KD\",\"2C\"],"
                + "\"Seats\":{\"1\":{\"name\":\"Player\",\"uid\":1,\"in\":true,\"cash\":" + cash + ",\"bet\":" + ownBet
                + "},\"2\":{\"name\":\"House\",\"uid\":99,\"in\":true,\"cash\":100,\"bet\":" + bet + "}}}"));
    }

    /**
     * Clicks the button, then checks the newest dialog's slider maximum and the amount it starts
     * at before returning it.
     */
    private Dialog open(String button, int max, String amount) throws Exception {
        view(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(max, ((SeekBar) dialog.findViewById(R.id.seekBar)).getMax());
        assertEquals(amount, ((TextView) dialog.findViewById(R.id.mdash_move_amount)).getText().toString());
        return dialog;
    }

    private static void slide(Dialog dialog, int progress, String amount) {
        ((SeekBar) dialog.findViewById(R.id.seekBar)).setProgress(progress);
        assertEquals(amount, ((TextView) dialog.findViewById(R.id.mdash_move_amount)).getText().toString());
    }

    private static void set(Class<?> type, Object owner, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    private View view(String name) {
        return table.findViewByName(name);
    }

    private void assertShown(String... names) {
        for (String name : names) {
            assertEquals(name, View.VISIBLE, view(name).getVisibility());
        }
    }

    /**
     * Hidden means GONE here. Views that turn INVISIBLE, such as table_cards, are checked
     * separately.
     */
    private void assertHidden(String... names) {
        for (String name : names) {
            assertEquals(name, View.GONE, view(name).getVisibility());
        }
    }
}
