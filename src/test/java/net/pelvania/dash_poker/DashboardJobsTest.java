/*
 * Exercises the dashboard, the transfer dialogs, the withdrawal screen and websocket value pushes
 * under Robolectric against the server that Host starts. login signs in through Host and waits for
 * the display name, so the account data is known to have arrived. socketOpen reaches into the
 * activity's websocket client so tests can wait for a live connection before triggering server
 * pushes. Dialog tests take the latest dialog from Robolectric shadows, press the positive button
 * of the confirmation, then wait for a new alert carrying the server's answer.
 */
package net.pelvania.dash_poker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.HashMap;
import java.util.List;

import net.pelvania.dash_poker.b.GameToDashDialog;
import net.pelvania.dash_poker.lite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest {

    @Before
    public void setUp() throws Exception {
        Host.startServer();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static DashboardActivity login() {
        DashboardActivity dash = Host.login();
        Host.until(() -> text(dash, R.id.txt_display_name).equals("Player"));
        return dash;
    }

    private static boolean socketOpen(WebSocketActivity a) {
        try {
            // Reflection reaches the private socket field and the wrapped client's connection,
            // which are not exposed. A missing field fails the test with an AssertionError instead
            // of returning false.
            Field socket = WebSocketActivity.class.getDeclaredField("socket");
            Field connection = websocket.client.core.WebSocketClient.class.getDeclaredField("connection");
            socket.setAccessible(true);
            connection.setAccessible(true);
            return ((org.java_websocket.client.WebSocketClient) connection.get(socket.get(a))).isOpen();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static AlertDialog confirmYes() {
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return confirm;
    }

    /**
     * Waits for an alert other than the confirmation, which is the answer shown once the server
     * replies.
     */
    private static AlertDialog answerAfter(AlertDialog confirm) {
        Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void dashboardShowsAccountAndLiveBalances() {
        DashboardActivity dash = login();
        assertEquals("1000 chips", text(dash, R.id.txt_balance_1));
        assertEquals("50.0 mDASH", text(dash, R.id.txt_balance_2));
        assertEquals("XpLayerWa11etAddre55", text(dash, R.id.txt_wallet_address));
        // 0.05 DASH is 50 mDASH, so the two wallet views show one amount in two units.
        assertEquals("0.05000 DASH", text(dash, R.id.txt_dash_balance));
        assertEquals("50.0 mDASH", text(dash, R.id.txt_mdash_balance));
        Host.until(() -> ((ImageView) dash.findViewById(R.id.img_avatar)).getDrawable() != null);

        // The balances change only through websocket pushes, so the test waits for an open
        // connection before posting the transfer.
        Host.until(() -> socketOpen(dash));
        // The server pushes update_ws_fvalue for balance_2, dashbalance and mdashbalance.
        dash.modules.post("/user/dashtogame", new HashMap<>());
        Host.until(() -> text(dash, R.id.txt_mdash_balance).equals("0.0 mDASH"));
        assertEquals("100.0 mDASH", text(dash, R.id.txt_balance_2));
        assertEquals("0.00000 DASH", text(dash, R.id.txt_dash_balance));

        // An empty dash_address in a handled message shows the verify-email notice and hides the
        // game-to-wallet button.
        dash.handleMessage("{\"dash_address\":\"\"}");
        assertEquals(View.VISIBLE, dash.findViewById(R.id.verifyemail).getVisibility());
        assertEquals(View.GONE, dash.findViewById(R.id.btn_game_to_wallet).getVisibility());
    }

    @Test
    public void getTheGameOpensItsPageInTheBrowser() {
        DashboardActivity dash = login();
        dash.findViewById(R.id.btn_download).performClick();
        Intent view = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://cards-site.example/game/android", view.getDataString());
    }

    @Test
    public void gameToWalletMovesTheSliderAmount() {
        DashboardActivity dash = login();
        dash.findViewById(R.id.btn_game_to_wallet).performClick();
        Dialog slider = ShadowDialog.getLatestDialog();
        SeekBar bar = slider.findViewById(R.id.seekBar);
        // The slider counts tenths of an mDASH: a game balance of 50 mDASH gives max 500, and
        // progress 25 stands for 2.5 mDASH.
        assertEquals(500, bar.getMax());
        bar.setProgress(25);
        slider.findViewById(R.id.btn_move).performClick();
        assertEquals("Move 2.5 mDASH from the game to your wallet?", message(ShadowAlertDialog.getLatestAlertDialog()));
        AlertDialog answer = answerAfter(confirmYes());
        assertEquals("Moved 2.5 mDASH to your wallet", message(answer));
        // Once the move is confirmed, the slider dialog has been dismissed.
        assertFalse(slider.isShowing());
    }

    @Test
    public void walletToGameShowsTheServersAnswer() {
        DashboardActivity dash = login();
        dash.findViewById(R.id.btn_wallet_to_game).performClick();
        AlertDialog answer = answerAfter(confirmYes());
        assertEquals("Moved 50 mDASH from your wallet to the game", message(answer));
    }

    @Test
    public void withdrawPostsThenCancelReloadsOnPush() {
        DashboardActivity dash = login();
        dash.findViewById(R.id.btn_withdraw).performClick();
        WithdrawActivity w = Host.next(WithdrawActivity.class);
        View status = w.findViewById(R.id.withdraw_status);
        Host.until(() -> text(w, R.id.txt_wallet_address).equals("XpLayerWa11etAddre55"));
        assertEquals("Fee: 0.00010 DASH", text(w, R.id.withdraw_fee));
        assertEquals("0.05000 DASH", text(w, R.id.txt_dash_balance));
        assertEquals(View.GONE, status.getVisibility());

        ((TextView) w.findViewById(R.id.txt_amount)).setText("0.01");
        ((TextView) w.findViewById(R.id.txt_address)).setText("XdestAddr");
        w.findViewById(R.id.btn_withdraw).performClick();
        Host.until(() -> status.getVisibility() == View.VISIBLE);
        assertEquals("Withdrawal of 0.01 DASH requested", text(w, R.id.txt_success));
        // 0.01 DASH is 10.0 mDASH. The balance drops from 0.05000 by the amount plus the 0.00010
        // fee, to 0.03990.
        assertEquals("0.01000 DASH (10.0 mDASH)", text(w, R.id.st_amount));
        assertEquals("XdestAddr", text(w, R.id.st_address));
        assertEquals("pending", text(w, R.id.st_status));
        assertEquals("0.03990 DASH", text(w, R.id.txt_dash_balance));

        Host.until(() -> socketOpen(w));
        // Cancelling is confirmed in a dialog. The screen then reloads when the server pushes,
        // which hides the status and restores the balance to 0.05000.
        w.findViewById(R.id.btn_cancel_withdraw).performClick();
        AlertDialog confirm = confirmYes();
        Host.until(() -> status.getVisibility() == View.GONE);
        assertEquals("0.05000 DASH", text(w, R.id.txt_dash_balance));
        assertFalse(confirm.isShowing());
    }

    @Test
    public void sliderCountsTenthsOfTheAmount() {
        Host.launch(LoginActivity.class, new Intent());
        // 2.57 mDASH rounds down to 25 tenths, so the slider stops at 2.5. 0.05 is less than one
        // tenth and gives max 0.
        GameToDashDialog.getInstance().show(2.57);
        Dialog slider = ShadowDialog.getLatestDialog();
        SeekBar bar = slider.findViewById(R.id.seekBar);
        TextView amount = slider.findViewById(R.id.mdash_move_amount);
        assertEquals(25, bar.getMax());
        bar.setProgress(25);
        assertEquals("2.5", amount.getText().toString());
        bar.setProgress(1);
        assertEquals("0.1", amount.getText().toString());
        GameToDashDialog.getInstance().show(0.05);
        assertEquals(0, bar.getMax());

        // another screen gets a dialog of its own
        DashboardActivity dash = Host.launch(DashboardActivity.class, new Intent());
        GameToDashDialog.getInstance().show(1);
        assertSame(dash, ShadowDialog.getLatestDialog().findViewById(R.id.seekBar).getContext());
    }

    /**
     * Records whether a pushed value ran a Runnable registered in values.
     */
    private static class FlagRunnable implements Runnable {
        boolean ran;

        @Override
        public void run() {
            ran = true;
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void valuePushesUpdateRegisteredViews() {
        LoginActivity a = Host.launch(LoginActivity.class, new Intent());
        TextView tagged = new AppCompatTextView(a), raw = new AppCompatTextView(a), plain = new TextView(a);
        // The val_md tag makes a pushed number show as mDASH with one decimal, so 12.34 becomes
        // "12.3 mDASH".
        tagged.setTag(R.string.val_md);
        FlagRunnable flag = new FlagRunnable();
        a.values.put("t", tagged);
        a.values.put("r", raw);
        a.values.put("p", plain);
        a.values.put("f", flag);
        // The client is never connected, since port 1 is not served. Messages are fed to it by
        // calling onTextReceived directly.
        SocketClient client = new SocketClient(a, URI.create("ws://127.0.0.1:1"));
        for (String key : List.of("t", "r", "p", "f")) {
            client.onTextReceived("{\"f\":\"update_ws_fvalue\",\"d\":{\"k\":\"" + key + "\",\"v\":12.34}}");
        }
        // Idling the main looper runs the view updates the client posted, so the checks below see
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12.3 mDASH", tagged.getText().toString());
        assertEquals("12.34", raw.getText().toString());
        // A plain TextView is left untouched, while an untagged AppCompatTextView receives the raw
        // number.
        assertEquals("", plain.getText().toString());
        assertTrue(flag.ran);
    }
}
