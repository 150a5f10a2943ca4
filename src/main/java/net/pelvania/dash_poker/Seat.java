/*
 * Binds one table seat to its views and renders the player state pushed in by the table model.
 * Each view is found through an id name built from a prefix plus the seat id, so seat "3" uses
 * "seat_3", "name_3" and so on. TableState creates seats and calls update with each seat's JSON,
 * then drives cards, pots, the dealer dot and the timer through the other methods. The countdown
 * shares secondsLeft, handler and timerGauge with TurnTimer, which reads and decrements them. Bet
 * and cash feed the action buttons through isMatchingBet and getCallAmount.
 */
package net.pelvania.dash_poker;

import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.pelvania.dash_poker.lite.R;
import net.pelvania.dash_poker.c.GameConfig;
import net.pelvania.dash_poker.c.ImageLoader;
import net.pelvania.dash_poker.c.Logger;
import net.pelvania.dash_poker.c.ResourceUtil;
import net.pelvania.dash_poker.c.StringResources;

import org.json.JSONObject;

import pl.pawelkleczkowski.customgauge.CustomGauge;

public class Seat {
    final TableActivity activity;

    private int uid = 0;
    private String name = "", avatar = "";
    private double cash = 0;
    private boolean active = false;
    private String seatId="-1";
    private LinearLayout seatLayout;
    private LinearLayout seatedLayout;
    private LinearLayout sitLayout;
    private Button sitButton;
    private TextView nameView;
    private TextView balanceView;
    private ImageView avatarView;
    private ImageView dotView;
    private LinearLayout cardsLayout;
    private ImageView card1View;
    private ImageView card2View;
    private TextView potView;
    /**
     * Package-visible because TurnTimer redraws this gauge and reschedules itself on this handler
     * every second.
     */
    CustomGauge timerGauge;
    /**
     * Each seat owns its own handler, so clearing it in stopTimer cancels only this seat's
     * countdown.
     */
    Handler handler = new Handler();
    int secondsLeft = 0;
    private boolean inGame=false;
    private String card1="", card2="";
    private double bet=0;
    private int[] location = new int[2];

    public Seat(TableActivity act, String id) {
        activity = act;
        this.seatId = id;

        Logger.info("Loading seat "+ id);


        // Every lookup assumes the layout defines a view with this name for the given seat id.
        int resId = ResourceUtil.getId("seat_" + id);
        seatLayout = (LinearLayout) act.findViewById(resId);

        resId = ResourceUtil.getId("seated_" + id);
        seatedLayout = (LinearLayout) act.findViewById(resId);

        resId = ResourceUtil.getId("sit_" + id);
        sitLayout = (LinearLayout) act.findViewById(resId);

        resId = ResourceUtil.getId("seat_cards_" + id);
        cardsLayout = (LinearLayout) act.findViewById(resId);

        resId = ResourceUtil.getId("seat_pot_" + id);
        potView = (TextView) act.findViewById(resId);
        if (potView != null) {
            potView.getLocationOnScreen(location);
        }

        resId = ResourceUtil.getId("avatar_" + id);
        avatarView = (ImageView) act.findViewById(resId);

        resId = ResourceUtil.getId("seat_card_1_" + id);
        card1View = (ImageView) act.findViewById(resId);

        resId = ResourceUtil.getId("seat_card_2_" + id);
        card2View = (ImageView) act.findViewById(resId);

        resId = ResourceUtil.getId("dot_" + id);
        dotView = (ImageView) act.findViewById(resId);

        resId = ResourceUtil.getId("name_" + id);
        nameView = (TextView) act.findViewById(resId);

        resId = ResourceUtil.getId("seat_balance_" + id);
        balanceView = (TextView) act.findViewById(resId);

        resId = ResourceUtil.getId("time_" + id);
        timerGauge = (CustomGauge) act.findViewById(resId);

        resId = ResourceUtil.getId("btn_sit_" + id);
        sitButton = (Button) act.findViewById(resId);

        // The seat stays hidden until update has applied server data to it.
        seatLayout.setVisibility(View.INVISIBLE);

        sitButton.setOnClickListener(new SitClickListener(this, act, id));
    }

    public void refreshCards() {
        if (!inGame) {
            cardsLayout.setVisibility(View.GONE);
        } else if (card1 != null && !card1.equals("")) {
            cardsLayout.setVisibility(View.VISIBLE);
            ImageLoader.load(GameConfig.getHttpsUrl() + "/public/img/cards/" + card1 + ".png", "card_" + card1 + ".png", card1View, 5);
            ImageLoader.load(GameConfig.getHttpsUrl() + "/public/img/cards/" + card2 + ".png", "card_" + card2 + ".png", card2View, 5);
        } else {
            cardsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets only the text; visibility is left to hidePot and showPotIfSeated.
     */
    public void showPot(double amount) {
        potView.setText(StringResources.getString(R.string.val_md, amount));
    }

    public void startTimer(int time) {
        // A visible gauge means a countdown is already running, so no second TurnTimer is posted.
        // stopTimer makes the gauge invisible again so the next turn can start one.
        if (timerGauge.getVisibility() != View.VISIBLE) {
            TurnTimer turnTimer = new TurnTimer(this, time);
            timerGauge.setVisibility(View.VISIBLE);

            handler.post(turnTimer);
        }
    }

    /**
     * Slides the pot view from screen center back to its own place. barHeight is the part of the
     * display not covered by the root layout, and it is taken off y. Example: a 1080x1920 display
     * with the root measured at 1850 gives barHeight 70. A 100x40 pot then gives x 490 and y 870.
     * With the pot at (100, 300), the animation starts at offset (390, 570) and ends at 0, where
     * fillAfter keeps it.
     */
    public void animatePotToSeat(Double bet) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int barHeight = displaymetrics.heightPixels - activity.rootLayout.getMeasuredHeight();
        int[] targetLocation = new int[2];

        potView.getLocationOnScreen(targetLocation);
        showPot(bet);

        int x = displaymetrics.widthPixels / 2 - potView.getMeasuredWidth() / 2;
        int y = displaymetrics.heightPixels / 2 - potView.getMeasuredHeight() / 2 - barHeight;

        TranslateAnimation anim = new TranslateAnimation(x - targetLocation[0], 0, y - targetLocation[1], 0);
        anim.setDuration(1000);
        anim.setFillAfter(true);

        potView.startAnimation(anim);
    }

    public void setCards(String cards1, String cards2) {
        card1 = cards1;
        card2 = cards2;

        refreshCards();
    }

    /**
     * avatar must be read before setUid, because setUid loads the avatar path when the uid
     * changes. Missing keys take the org.json defaults, so an absent "name" yields "" and marks
     * the seat empty.
     */
    public void update(JSONObject data) {
        name = data.optString("name");
        avatar = data.optString("avatar");
        setUid(data.optInt("uid"));
        cash = data.optDouble("cash");
        setInGame(data.optBoolean("in"));
        bet = data.optDouble("bet");
        showPot(bet);

        // Other players' card views show the deck back; only the user's own seat keeps the faces
        // loaded by refreshCards.
        if (uid != activity.userId) {
            card1View.setImageResource(R.mipmap.deck);
            card2View.setImageResource(R.mipmap.deck);
        }

        // An empty name means nobody sits here. The sit option is offered only while the user
        // holds no seat at the table.
        if (name.equals("")) {
            seatedLayout.setVisibility(View.GONE);
            clearCards();
            if (!activity.tableState.isSeated()) {
                sitLayout.setVisibility(View.VISIBLE);
            } else {
                sitLayout.setVisibility(View.GONE);
            }

        } else {
            sitLayout.setVisibility(View.GONE);
            seatedLayout.setVisibility(View.VISIBLE);
            nameView.setText(name);
            balanceView.setText(StringResources.getString(R.string.val_md, cash));
        }

        // The dealer is matched by seat id string.
        if (activity.tableState.getDealer().equals(getSeatId())) {
            dotView.setVisibility(View.VISIBLE);
        } else {
            dotView.setVisibility(View.GONE);
        }

        seatLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Players out of the hand are dimmed to 45% opacity and their pot view is hidden.
     */
    public void setInGame(boolean in) {
        if (in) {
            seatedLayout.setAlpha(1.0f);
        } else {
            seatedLayout.setAlpha(0.45f);
            hidePot();
        }

        inGame = in;
    }

    public String getSeatId() {
        return seatId;
    }


    public void setSecondsLeft(int sec) {
        secondsLeft = sec;
    }


    public void clearCards() {
        cardsLayout.setVisibility(View.GONE);
        card1 = "";
        card2 = "";
    }

    /**
     * The avatar is loaded only when the uid changes and is cached under "<uid>.png", so repeated
     * updates for the same player do not reload it.
     */
    public void setUid(int id) {
        if (this.uid != id) {
            ImageLoader.load(GameConfig.getHttpsUrl() + avatar, String.valueOf(id) + ".png", avatarView, 150);
        }
        uid = id;
    }

    public void hideDot() {
        dotView.setVisibility(View.GONE);
    }

    public int getUid() {
        return uid;
    }

    /**
     * Removes every pending callback on this seat's handler, which stops TurnTimer from reposting
     * itself.
     */
    public void stopTimer() {
        timerGauge.setVisibility(View.INVISIBLE);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Compares the two doubles for exact equality.
     */
    public boolean isMatchingBet() {
        return activity.tableState.getBet() == bet;
    }

    /**
     * The call amount is the gap to the table bet, capped at the seat's cash. Example: table bet
     * 20, seat bet 5 and cash 10 give a gap of 15, capped to 10. With equal bets the amount is 0.
     */
    public Double getCallAmount() {
        Double amount;
        if (!isMatchingBet()) {
            amount = activity.tableState.getBet() - bet;

            if (amount > cash) {
                amount = cash;
            }
        } else {
            amount = new Double(0);
        }

        return amount;
    }

    public boolean hasCash() {
        return cash > 0;
    }

    public double getBet() {
        return bet;
    }

    public double getCash() {
        return cash;
    }

    public void hidePot() {
        potView.setVisibility(View.GONE);
    }

    public void showPotIfSeated() {
        // Shows the pot when the seat is in the hand or has a player name.
        if (inGame || !name.equals("")) {
            potView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs only for occupied seats in the hand and reverses animatePotToSeat, sliding the pot from
     * its place to screen center. fillAfter is off, and HidePotListener hides the view when it
     * lands so it does not reappear at the seat.
     */
    public void animatePotToCenter() {
        if (inGame && !name.equals("")) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int barHeight = displaymetrics.heightPixels - activity.rootLayout.getMeasuredHeight();
            int[] targetLocation = new int[2];

            potView.getLocationOnScreen(targetLocation);

            int x = displaymetrics.widthPixels / 2 - potView.getMeasuredWidth() / 2;
            int y = displaymetrics.heightPixels / 2 - potView.getMeasuredHeight() / 2 - barHeight;

            TranslateAnimation anim = new TranslateAnimation(0, x - targetLocation[0], 0, y - targetLocation[1]);
            anim.setDuration(1000);
            anim.setFillAfter(false);
            anim.setAnimationListener(new HidePotListener(this));

            potView.startAnimation(anim);
        }
    }
}
