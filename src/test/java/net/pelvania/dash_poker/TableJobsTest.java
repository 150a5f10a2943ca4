/*
 * Drives the app end to end against the local game server that Host starts. The tests log in, walk
 * the two table lists, open table 1, sit, play each action and feed table pushes straight to the
 * activity. setUp starts a fresh server and tearDown stops it together with the front activity, so
 * no user, seat or session carries over between tests. Every server answer arrives on other
 * threads, so each check that depends on one waits through Host.until, which steps the main
 * looper.
 */
package net.pelvania.dash_poker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.URI;

import net.pelvania.dash_poker.lite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TableJobsTest {
    /**
     * Set only by openTable. The view and text helpers read it, so they work only after openTable
     * has run.
     */
    private TableActivity table;

    @Before
    public void setUp() {
        Host.startServer();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void tableListShowsRowsRefreshesAndOpensATable() throws Exception {
        DashboardActivity dash = Host.login();
        dash.findViewById(R.id.btn_dash_tables).performClick();
        TablesActivity dashTables = Host.next(TablesActivity.class);
        // The list for mDASH tables shows the rake column, while the free list below hides it,
        // both in the header and in each row.
        assertEquals(View.VISIBLE, dashTables.findViewById(R.id.txt_rake).getVisibility());
        View row = row(dashTables, 0);
        assertEquals("mDASH Micro", text(row, R.id.txt_table_name));
        assertEquals("10 mDASH", text(row, R.id.txt_min_buy_in));
        assertEquals("1/6", text(row, R.id.txt_players));
        assertEquals("1/2", text(row, R.id.txt_blinds));
        assertEquals("Rake 5% (max 2.0)", text(row, R.id.txt_rake));

        dash.findViewById(R.id.btn_free_tables).performClick();
        TablesActivity tables = Host.next(TablesActivity.class);
        assertEquals(View.GONE, tables.findViewById(R.id.txt_rake).getVisibility());
        row = row(tables, 0);
        assertEquals("Beginners", text(row, R.id.txt_table_name));
        assertEquals("1/6", text(row, R.id.txt_players));
        assertEquals(View.GONE, row.findViewById(R.id.txt_rake).getVisibility());

        SwipeRefreshLayout refresh = tables.findViewById(R.id.pullToRefresh);
        // SwipeRefreshLayout has no public way to fire its listener. The test therefore reads the
        // private mListener field, turns refreshing on itself, calls onRefresh, and waits for the
        // activity's reload to turn refreshing off again.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        Host.until(() -> !refresh.isRefreshing());

        // This row is position 0 of the free list, Beginners, so the table screen it starts must
        // carry the id "1".
        row.performClick();
        assertEquals("1", Host.next(TableActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void tableShowsTheSeatsPushedOnTheTableSocket() {
        openTable();
        assertEquals("Beginners", ((TextView) table.findViewById(R.id.txt_view_title)).getText().toString());
        // All six seats are drawn. Only seat 2, which House holds, hides its sit button, and no
        // dealer dot shows before a hand starts.
        for (int i = 1; i <= 6; i++) {
            assertEquals(View.VISIBLE, view("seat_" + i).getVisibility());
            assertEquals(i == 2 ? View.GONE : View.VISIBLE, view("sit_" + i).getVisibility());
            assertEquals(View.GONE, view("dot_" + i).getVisibility());
        }
        assertEquals(View.VISIBLE, view("seated_2").getVisibility());
        assertEquals("House", text("name_2"));
        assertEquals("0.0 mDASH", text("txt_table_pot"));
        assertEquals(View.GONE, view("view_user_actions").getVisibility());
    }

    @Test
    public void sitDownBuysInAndDealsTheUserIn() {
        openTable();
        // A progress of 30 buys in for 20 + 30 = 50 mDASH, which the sit helper then waits to see
        // as the seat balance.
        sit(30);
        assertEquals("Player", text("name_1"));
        // Once the user is seated, the sit buttons of the other empty seats hide as well.
        assertEquals(View.GONE, view("sit_3").getVisibility());
        assertEquals(View.VISIBLE, view("seat_cards_1").getVisibility());
        assertEquals(View.VISIBLE, view("dot_1").getVisibility());
        assertEquals(View.VISIBLE, view("btn_check").getVisibility());
        // No bet is open, so check is offered and call is not.
        assertEquals(View.GONE, view("btn_call").getVisibility());
        assertEquals(View.VISIBLE, view("btn_rise").getVisibility());
    }

    @Test
    public void playChecksCallsRaisesFoldsStandsAndLeaves() throws Exception {
        openTable();
        sit(30);
        view("btn_check").performClick();
        // Checking closes the first betting round. The third board card then shows, while the
        // fourth stays invisible until the next round.
        Host.until(() -> log().contains("Player checks") && view("table_card_3").getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, view("table_card_4").getVisibility());

        view("btn_call").performClick();
        // With nothing to call, the activity answers the call button with this toast instead of
        // acting.
        Host.until(() -> "There is nothing to call, you can check".equals(ShadowToast.getTextOfLatestToast()));

        view("btn_rise").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar seekBar = dialog.findViewById(R.id.seekBar);
        // The slider's 48 steps fit in the 50 left after the buy-in. A progress of 8 gives the
        // raise to 10 logged below, the pot of 20 holds both seats' 10, and the balance drops to
        // 50 - 10 = 40.
        assertEquals(48, seekBar.getMax());
        seekBar.setProgress(8);
        dialog.findViewById(R.id.btn_rise).performClick();
        Host.until(() -> text("txt_table_pot").equals("20.0 mDASH"));
        assertTrue(log().contains("Player raises to 10"));
        assertEquals("40.0 mDASH", text("seat_balance_1"));
        assertEquals(View.VISIBLE, view("table_card_4").getVisibility());

        view("btn_fold").performClick();
        // Folding hands the pot of 20 to House.
        Host.until(() -> log().contains("House wins 20"));

        view("img_stand").performClick();
        // Standing frees seat 1, so its sit button returns and the seated view hides.
        Host.until(() -> view("sit_1").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view("seated_1").getVisibility());
        assertTrue(log().contains("Player stands up"));

        view("img_exit").performClick();
        // Leaving the table sends the app back to a table list.
        Host.next(TablesActivity.class);
    }

    @Test
    public void tablePushesShowCardsMovePotsAndErrors() {
        openTable();
        view("btn_check").performClick();
        // Before the user sits, the activity refuses a check with this toast.
        Host.until(() -> "It is not your turn".equals(ShadowToast.getTextOfLatestToast()));

        // A progress of 0 buys in at the minimum of 20.
        sit(0);
        // A socket is built for the activity only so that the test can call onTextReceived on it.
        // Pushes then reach the same handler the server's messages use, with contents the test
        // picks.
        TableWebSocket socket = new TableWebSocket(table, URI.create(Host.server.wsUrl()));
        socket.onTextReceived("{\"f\":\"showdown\",\"d\":{\"1\":[\"AS\",\"KD\"],\"2\":[\"2C\",\"3H\"]}}");
        // the house's first card turns from the deck back to its face
        ImageView card = (ImageView) view("seat_card_1_2");
        // The face image loads asynchronously, so the test waits until the card's drawable no
        // longer comes from the deck mipmap.
        Host.until(() -> shadowOf(card.getDrawable()).getCreatedFromResId() != R.mipmap.deck);
        assertEquals(View.VISIBLE, view("seat_cards_2").getVisibility());

        // The pot is set to 30 first so that the move is visible: seatwin empties the table pot
        // (shown as 0.0) and shows the 30 in seat 2's pot.
        table.tableState.setPot(30d);
        socket.onTextReceived("{\"f\":\"seatwin\",\"d\":{\"seat\":\"2\",\"amount\":30}}");
        assertEquals("0.0 mDASH", text("txt_table_pot"));
        assertEquals("30.0 mDASH", text("seat_pot_2"));

        assertEquals(View.VISIBLE, view("seat_pot_1").getVisibility());
        socket.onTextReceived("{\"f\":\"put_in_pot\"}");
        // The test waits here, so the hide may be applied only after onTextReceived returns.
        Host.until(() -> view("seat_pot_1").getVisibility() == View.GONE);
    }

    /**
     * Logs in to get a session, then opens table 1 directly instead of through the list. It waits
     * until the seat push has named House in seat 2, which shows that the table socket has
     * delivered its first state.
     */
    private void openTable() {
        Host.login();
        table = Host.launch(TableActivity.class, new Intent().putExtra("id", "1"));
        Host.until(() -> "House".equals(text("name_2")));
    }

    /**
     * Opens the buy-in dialog for seat 1 and checks that the slider has 180 steps above the 20
     * minimum, so each step adds one. It then buys in and waits for both the new seat balance and
     * the user's action bar.
     */
    private void sit(int progress) {
        view("btn_sit_1").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar seekBar = dialog.findViewById(R.id.seekBar);
        assertEquals(180, seekBar.getMax());
        seekBar.setProgress(progress);
        // The double is joined to an empty string, so a progress of 30 must show as "50.0".
        assertEquals((20.0 + progress) + "", ((TextView) dialog.findViewById(R.id.mdash_move_amount)).getText().toString());
        dialog.findViewById(R.id.btn_buy).performClick();
        String cash = (20 + progress) + ".0 mDASH";
        Host.until(() -> cash.equals(text("seat_balance_1")) && view("view_user_actions").getVisibility() == View.VISIBLE);
    }

    private static View row(TablesActivity tables, int position) {
        ListView list = tables.findViewById(R.id.tables_table);
        // Each list holds two tables of its coin, so a count of 2 means the list has loaded. The
        // row is then built fresh, with no recycled view.
        Host.until(() -> list.getAdapter().getCount() == 2);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Finds a view by its resource name, such as "seat_3", so loops can build the names.
     */
    private View view(String name) {
        return table.findViewByName(name);
    }

    private String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    private String log() {
        return text("txt_tablelog");
    }
}
