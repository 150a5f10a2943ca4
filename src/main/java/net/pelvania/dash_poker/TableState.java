/*
 * Keeps the client-side model of one poker table and turns server JSON into seat and table views.
 * applyTableInfo stores the fixed table settings and creates a Seat for each template key.
 * updateFromJson then applies each live snapshot in order: scalar fields, pot, seat updates that
 * also find the user's own seat, the game-state switch that shows or hides cards, timers and
 * action buttons, and finally the community card images. Seats sit in a map keyed by seat id
 * string and are created on first reference, so any id the server sends gets views bound. The
 * activity reads turn, bet, blind and buy-in limits from here.
 */
package net.pelvania.dash_poker;

import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.pelvania.dash_poker.lite.R;
import net.pelvania.dash_poker.c.GameConfig;
import net.pelvania.dash_poker.c.ImageLoader;
import net.pelvania.dash_poker.c.StringResources;

import org.json.JSONArray;
import org.json.JSONObject;

public class TableState {
    private JSONObject seatsTemplate, seatsJson, roundBets;
    public JSONArray logEntries;
    private JSONArray tableCards;
    private int id = 0;
    private String title = "";
    private int maxPlayers = 0;
    private double blind = 1;
    private int betTurnTime = 10;
    private double minBuyIn = 10;
    private double maxBuyIn = 200;
    private int coinType = 1;
    private int gameState = 0;
    /**
     * Maps seat id string to Seat. It is filled by getOrCreateSeat and createMissingSeats and is
     * never emptied here.
     */
    Map seats = new HashMap();
    private String dealer = "0";
    /**
     * "-1" means no seat is to act; updateActions checks for it.
     */
    String turn = "-1";
    private int turnSecondsLeft = 0;
    private double bet = 0;
    private double pot = 0;
    private boolean seated = false;
    private Seat mySeat;
    final TableActivity activity;

    protected TableState(TableActivity activity) {
        this.activity = activity;
        logEntries = new JSONArray();
    }

    private Seat getOrCreateSeat(String id) {
        Seat seat = (Seat) seats.get(id);
        if (seat == null) {
            seat = new Seat(activity, id);
            seats.put(id, seat);
        }
        return seat;
    }

    /**
     * States 2 to 10 first stop every seat's timer, so startTimer's visibility check passes and
     * the turn countdown restarts with a fresh secondsLeft. The timer then runs in 2, 3, 5, 7 and
     * 9, the action bar shows in 3, 5, 7 and 9, and table cards show from 4 on. Values outside 0
     * to 10 change only the stored state.
     */
    private void applyGameState(int state) {
        gameState = state;
        // The server's game state decides which seat, table and action views are shown.
        switch (gameState) {
            case 0:
                // State 0 clears cards, dealer dots, timers and pots on every seat.
                resetSeats(true, true, true, true);
                hideTableCards();
                hideActions();
                break;
            case 1:
                updateSeatViews(true, false);
                hideTableCards();
                hideActions();
                break;
            case 2:
                resetSeats(false, false, true, false);
                updateSeatViews(true, true);
                updateTurnTimer(turn, turnSecondsLeft);
                hideTableCards();
                hideActions();
                break;
            case 3:
                resetSeats(false, false, true, false);
                updateSeatViews(true, true);
                updateTurnTimer(turn, turnSecondsLeft);
                hideTableCards();
                updateActions();
                break;
            case 4:
                resetSeats(false, false, true, false);
                updateSeatViews(true, true);
                showTableCards();
                hideActions();
                break;
            case 5:
                resetSeats(false, false, true, false);
                updateSeatViews(true, true);
                updateTurnTimer(turn, turnSecondsLeft);
                showTableCards();
                updateActions();
                break;
            case 6:
                resetSeats(false, false, true, false);
                updateSeatViews(true, true);
                showTableCards();
                hideActions();
                break;
            case 7:
                resetSeats(false, false, true, false);
                updateSeatViews(true, true);
                updateTurnTimer(turn, turnSecondsLeft);
                showTableCards();
                updateActions();
                break;
            case 8:
                resetSeats(false, false, true, false);
                updateSeatViews(true, true);
                showTableCards();
                hideActions();
                break;
            case 9:
                resetSeats(false, false, true, false);
                updateSeatViews(true, true);
                updateTurnTimer(turn, turnSecondsLeft);
                showTableCards();
                updateActions();
                break;
            case 10:
                // State 10 leaves seat cards and pots as they were and does not refresh seat
                // views.
                resetSeats(false, false, true, false);
                showTableCards();
                hideActions();
                break;
        }
    }

    /**
     * Starts the countdown on the seat whose id is in turn, creating that seat if needed. The
     * gauge's full scale is betTurnTime and its current value is secondsLeft; for example, 10 and
     * 4 give TurnTimer an end of 1000 and a value of 400. Any exception is discarded.
     */
    private void updateTurnTimer(String turn, int secondsLeft) {
        try {
            Seat seat = getOrCreateSeat(turn);

            // The turn sound plays only for the user's own seat, and only while its gauge is still
            // invisible, that is, before startTimer shows it.
            if ((activity.tableState.getMySeat() != null) && (turn.equals(activity.tableState.getMySeat().getSeatId())) && (seat.timerGauge.getVisibility() == View.INVISIBLE)) {
                activity.playSound("turn");
            }

            seat.setSecondsLeft(secondsLeft);
            seat.startTimer(betTurnTime);
        } catch (Exception ex) {
        }
    }

    private void updateSeatViews(boolean refreshCards, boolean showPot) {
        Iterator it = seats.entrySet().iterator();
        while (it.hasNext()) {
            Seat seat = (Seat) ((Map.Entry) it.next()).getValue();

            if (refreshCards) {
                seat.refreshCards();
            }

            if (showPot) {
                seat.showPotIfSeated();
            }
        }
    }

    private void resetSeats(boolean clearCards, boolean dots, boolean timers, boolean pots) {
        Iterator seatIt = seats.entrySet().iterator();
        while (seatIt.hasNext()) {
            Seat seat = (Seat) ((Map.Entry) seatIt.next()).getValue();

            if (clearCards) {
                seat.clearCards();
            }

            if (dots) {
                seat.hideDot();
            }

            if (timers) {
                seat.stopTimer();
            }

            if (pots) {
                seat.hidePot();
            }
        }
    }

    /**
     * The action bar appears only when the user is seated and the turn matches the user's seat and
     * is not "-1". Check shows when the seat's bet equals the table bet. Call shows the capped
     * call amount when it is above 0. Raise shows while the seat has cash.
     */
    private void updateActions() {
        if (mySeat == null) {
            activity.actionsLayout.setVisibility(View.GONE);
        } else if (mySeat.getSeatId().equals(getTurn()) && !getTurn().equals("-1")) {
            if (mySeat.isMatchingBet()) {
                activity.checkButton.setVisibility(View.VISIBLE);
            } else {
                activity.checkButton.setVisibility(View.GONE);
            }

            Double callAmount = mySeat.getCallAmount();
            if (callAmount > 0) {
                activity.callButton.setText(StringResources.getString(R.string.val_call, callAmount));
                activity.callButton.setVisibility(View.VISIBLE);
            } else {
                activity.callButton.setVisibility(View.GONE);
            }

            if (mySeat.hasCash()) {
                activity.riseButton.setVisibility(View.VISIBLE);
            } else {
                activity.riseButton.setVisibility(View.GONE);
            }

            activity.actionsLayout.setVisibility(View.VISIBLE);
        } else {
            activity.actionsLayout.setVisibility(View.GONE);
        }
    }

    private void hideActions() {
        activity.actionsLayout.setVisibility(View.GONE);
    }


    /**
     * Adds seats for template keys not yet in the map and leaves existing ones untouched. A null
     * template adds nothing.
     */
    private void createMissingSeats() {
        if (seatsTemplate != null) {
            Iterator<String> it = seatsTemplate.keys();
            while (it.hasNext()) {
                String seatId = it.next();

                Seat seat = (Seat) seats.get(seatId);
                if (seat == null) {
                    seat = new Seat(activity, seatId);
                    seats.put(seatId, seat);
                }
            }
        }
    }

    private void showTableCards() {
        activity.cardsLayout.setVisibility(View.VISIBLE);
        // There are five community card slots, and null entries in cardViews are skipped.
        for (int i = 0; i < 5; i++) {
            ImageView card = (ImageView) activity.cardViews.get(i);
            if (card != null) {
                card.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideTableCards() {
        activity.cardsLayout.setVisibility(View.INVISIBLE);
        for (int i = 0; i < 5; i++) {
            ImageView card = (ImageView) activity.cardViews.get(i);
            if (card != null) {
                card.setVisibility(View.INVISIBLE);
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public void setPot(Double pot) {
        this.pot = pot;
        activity.potText.setText(StringResources.getString(R.string.val_md, pot));
    }

    /**
     * Each slot first gets the deck back, then the face image for index i. If data is null or
     * shorter than five, getString throws and that slot is hidden. A three-card array therefore
     * leaves the fourth and fifth slots invisible even after showTableCards made them visible.
     */
    public void setTableCards(JSONArray data) {
        tableCards = data;

        for (int i = 0; i < 5; i++) {
            ImageView card = (ImageView) activity.cardViews.get(i);

            try {
                card.setImageResource(R.mipmap.deck);
                String cardValue = data.getString(i);

                ImageLoader.load(GameConfig.getHttpsUrl() + "/public/img/cards/" + cardValue + ".png", "card_" + cardValue + ".png", card, 5);
            } catch (Exception ex) {
                card.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * turn, bet and the seats must be set before applyGameState, which reads them to start timers
     * and build the actions. Table cards come last so that missing cards are hidden after the game
     * state has shown the card row. A missing "Pot" gives optDouble's NaN.
     */
    public void updateFromJson(JSONObject data) {
        dealer = data.optString("Table_D", "0");
        turn = data.optString("Turn", "-1");
        turnSecondsLeft = data.optInt("Turn_seconds_left", 0);
        bet = data.optDouble("Bet", 0);
        roundBets = data.optJSONObject("Round_bets");

        setPot(data.optDouble("Pot"));
        setSeats(data.optJSONObject("Seats"));
        applyGameState(data.optInt("Game_state", 0));
        setTableCards(data.optJSONArray("Table_cards"));
    }

    /**
     * Missing keys fall back to org.json defaults and replace the field initializers. Missing ints
     * become 0 and "Min_buy_in" or "Max_buy_in" become NaN. The game state is only stored here;
     * the views follow on the next updateFromJson.
     */
    public void applyTableInfo(JSONObject data) {
        id = data.optInt("Id");
        title = data.optString("Title", "Poker Table");
        maxPlayers = data.optInt("Max_players");
        blind = data.optDouble("Blind", 1);
        betTurnTime = data.optInt("Bet_turn_time");
        minBuyIn = data.optDouble("Min_buy_in");
        maxBuyIn = data.optDouble("Max_buy_in");
        coinType = data.optInt("Coin_type");
        gameState = data.optInt("Game_state");
        seatsTemplate = data.optJSONObject("Seats_template");

        createMissingSeats();
    }

    public boolean isSeated() {
        return seated;
    }

    public String getDealer() {
        return dealer;
    }

    /**
     * seated and mySeat are reset only when seats JSON is present; a null argument keeps the
     * previous values. A seat is the user's when its uid equals activity.userId, and if several
     * match, the last one iterated wins.
     */
    public void setSeats(JSONObject seats) {
        seatsJson = seats;

        if (seatsJson != null) {
            Iterator<String> seatIds = seatsJson.keys();
            seated = false;
            mySeat = null;

            while (seatIds.hasNext()) {
                String id = seatIds.next();
                Seat seat = getOrCreateSeat(id);

                seat.update(seatsJson.optJSONObject(id));

                if (seat.getUid() == activity.userId) {
                    seated = true;
                    mySeat = seat;
                }
            }
        }

        // Second pass so every seat sees the final seated state.
        if (seatsJson != null) {
            Iterator<String> seatIds = seatsJson.keys();

            while (seatIds.hasNext()) {
                String id = seatIds.next();
                Seat seat = getOrCreateSeat(id);
                seat.update(seatsJson.optJSONObject(id));
            }
        }
    }

    public double getMaxBuyIn() {
        return maxBuyIn;
    }

    public Double getMinBuyIn() {
        return minBuyIn;
    }

    public int getCoinType() {
        return coinType;
    }

    public Seat getMySeat() {
        return mySeat;
    }

    public Seat getSeat(String id) {
        return (Seat) seats.get(id);
    }

    public String getTurn() {
        return turn;
    }

    public double getBet() {
        return bet;
    }

    public double getBlind() {
        return blind;
    }

    public double getPot() {
        return pot;
    }
}
