/*
 * Stand-in for the game server, used by the tests and the start command: one table. The house
 * sits at seat 2 and checks or calls at once. No blinds are posted and no hand is ranked: a hand
 * runs the betting rounds (states 3, 5, 7, 9) and the winner simply alternates.
 */
package gameserver;

import static gameserver.GameServer.fmt;
import static gameserver.GameServer.map;
import static gameserver.GameServer.obj;

import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.java_websocket.WebSocket;
import org.json.JSONObject;

final class Table {
    static final int SEATS = 6, TURN_TIME = 20;

    /** An occupied seat; cards is null out of a hand. */
    private static final class Seat {
        final GameServer.User user;
        double cash, bet;
        boolean in, acted;
        String[] cards;

        Seat(GameServer.User user, double cash) {
            this.user = user;
            this.cash = cash;
        }
    }

    final int id, coinType;
    private final String title;
    private final double blind, minBuyIn, maxBuyIn;
    private final int rake, rakeMax;
    private final GameServer server;
    private final Seat[] seats = new Seat[SEATS + 1];
    private final List<String> deck = new ArrayList<>(), board = new ArrayList<>();
    private int state, dealer, turn = -1, hands;
    private double bet, pot;

    /** Coin type 1 plays chips (balance_1), 2 plays mDASH (balance_2). */
    Table(GameServer server, int id, String title, int coinType, double blind, double minBuyIn, double maxBuyIn,
            int rake, int rakeMax) {
        this.server = server;
        this.id = id;
        this.title = title;
        this.coinType = coinType;
        this.blind = blind;
        this.minBuyIn = minBuyIn;
        this.maxBuyIn = maxBuyIn;
        this.rake = rake;
        this.rakeMax = rakeMax;
        seats[2] = new Seat(server.house, 1_000_000);
    }

    JSONObject listJson() {
        return obj("Id", id, "Title", title, "Seats_used", seated().size(), "Max_players", SEATS,
                "Min_buy_in", minBuyIn, "Blinds", fmt(blind / 2) + "/" + fmt(blind), "Coin_type", coinType,
                "Rake", rake, "Rake_max", rakeMax);
    }

    JSONObject infoJson() {
        return obj("Id", id, "Title", title, "Max_players", SEATS, "Blind", blind,
                "Bet_turn_time", TURN_TIME, "Min_buy_in", minBuyIn, "Max_buy_in", maxBuyIn, "Coin_type", coinType,
                "Game_state", state, "Seats_template", seatsJson());
    }

    private Map<String, Object> seatsJson() {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 1; i <= SEATS; i++) {
            Seat s = seats[i];
            m.put(String.valueOf(i), s == null
                    ? map("name", "", "avatar", "", "uid", 0, "cash", 0, "in", false, "bet", 0)
                    : map("name", s.user.name, "avatar", s.user.avatar, "uid", s.user.id, "cash", s.cash,
                            "in", s.in, "bet", s.bet));
        }
        return m;
    }

    private JSONObject stateMessage() {
        Map<String, Object> roundBets = new LinkedHashMap<>();
        for (int i : inHand()) {
            roundBets.put(String.valueOf(i), seats[i].bet);
        }
        return obj("f", "data", "d", map("Table_D", String.valueOf(dealer), "Turn", String.valueOf(turn),
                "Turn_seconds_left", turn > 0 ? TURN_TIME : 0, "Bet", bet, "Round_bets", roundBets, "Pot", pot,
                "Seats", seatsJson(), "Game_state", state, "Table_cards", new ArrayList<>(board)));
    }

    private void pushState() {
        server.toTable(id, stateMessage());
    }

    /** A new /table/ws socket gets the state, and its user's cards when in a hand. */
    void joined(WebSocket conn, GameServer.User user) {
        server.send(conn, stateMessage());
        int mine = seatOf(user);
        if (mine > 0 && seats[mine].cards != null) {
            server.send(conn, obj("f", "cards", "d", List.of(seats[mine].cards)));
        }
    }

    void handle(WebSocket conn, GameServer.User user, String f, Object d) {
        String error = user == null ? "Please log in first" : switch (f) {
            case "sit" -> sit(user, d instanceof JSONObject ? (JSONObject) d : new JSONObject());
            case "stand" -> stand(user) ? null : "You are not seated at this table";
            case "check", "call", "rise", "fold" -> act(user, f, d);
            default -> null;
        };
        if (error != null) {
            server.send(conn, obj("f", "error", "d", error));
        }
    }

    private String sit(GameServer.User user, JSONObject d) {
        int seatId = d.optInt("seat_id");
        double amount = d.optDouble("amount");
        if (seatId < 1 || seatId > SEATS || seats[seatId] != null) {
            return "This seat is not free";
        } else if (seatOf(user) > 0) {
            return "You are already seated at this table";
        } else if (!(amount >= minBuyIn && amount <= maxBuyIn)) {
            return "The buy-in must be between " + fmt(minBuyIn) + " and " + fmt(maxBuyIn);
        } else if (amount > (coinType == 1 ? user.chips : user.mdash) + 1e-9) {
            return "Your balance is too low for this buy-in";
        }
        addBalance(user, -amount);
        seats[seatId] = new Seat(user, amount);
        state = Math.max(state, 1);
        pushState();
        if (state == 1) {
            startHand();
        }
        return null;
    }

    /** Frees the user's seat and returns its cash; a hand left with one player is won by it. */
    boolean stand(GameServer.User user) {
        int mine = seatOf(user);
        if (mine < 0) {
            return false;
        }
        Seat s = seats[mine];
        seats[mine] = null;
        pot += s.bet;
        addBalance(user, s.cash);
        log("fold", user.name + " stands up");
        if (s.in && (inHand().size() < 2 || turn == mine)) {
            advance();
        } else {
            state = state >= 3 ? state : seated().size() >= 2 ? 1 : 0;
            pushState();
        }
        return true;
    }

    private String act(GameServer.User user, String f, Object d) {
        int mine = seatOf(user);
        if (mine < 0 || state < 3 || turn != mine) {
            return "It is not your turn";
        }
        Seat s = seats[mine];
        double to = f.equals("rise") && d instanceof Number ? ((Number) d).doubleValue() : Double.NaN;
        if (f.equals("check") && s.bet < bet) {
            return "You cannot check, there is a bet of " + fmt(bet - s.bet) + " to call";
        } else if (f.equals("call") && s.bet >= bet) {
            return "There is nothing to call, you can check";
        } else if (f.equals("rise") && !(to > bet)) {
            return "A raise must be above the current bet of " + fmt(bet);
        } else if (f.equals("rise") && to - s.bet > s.cash + 1e-9) {
            return "You do not have enough cash for this raise";
        }
        if (f.equals("rise")) {
            put(s, to - s.bet);
            bet = to;
            log("raise", user.name + " raises to " + fmt(to));
        } else if (f.equals("fold")) {
            s.in = false;
            log("fold", user.name + " folds");
        } else {
            checkOrCall(s);
        }
        s.acted = true;
        advance();
        return null;
    }

    private void checkOrCall(Seat s) {
        if (s.bet < bet) {
            double amount = Math.min(bet - s.bet, s.cash);
            put(s, amount);
            log("coins", s.user.name + " calls " + fmt(amount));
        } else {
            log("check", s.user.name + " checks");
        }
    }

    /** Deals a hand to every seated player with cash, when there are two of them. */
    private void startHand() {
        List<Integer> ready = seated();
        ready.removeIf(i -> seats[i].cash <= 0);
        if (ready.size() < 2) {
            return;
        }
        hands++;
        dealer = ready.stream().filter(i -> i > dealer).findFirst().orElse(ready.get(0));
        deck.clear();
        for (char suit : "SHDC".toCharArray()) {
            for (char rank : "23456789TJQKA".toCharArray()) {
                deck.add("" + rank + suit);
            }
        }
        Collections.shuffle(deck);
        state = 3;
        log("shuffle", "Hand #" + hands + " is dealt");
        for (int i : ready) {
            Seat s = seats[i];
            s.in = true;
            s.cards = new String[] {deck.remove(0), deck.remove(0)};
            if (s.user != server.house) {
                server.toPlayer(id, s.user, obj("f", "cards", "d", List.of(s.cards)));
            }
        }
        turn = dealer;
        advance();
    }

    /**
     * Moves the turn on from the current seat: the house acts at once, a finished round is put in
     * the pot and the board dealt, and the state is pushed once a person is to act.
     */
    private void advance() {
        while (inHand().size() >= 2) {
            int next = nextToAct();
            if (next < 0) {
                collect();
                server.toTable(id, obj("f", "put_in_pot"));
                if (state == 9) {
                    showdown();
                    return;
                }
                state += 2;
                for (int n = board.isEmpty() ? 3 : 1; n > 0; n--) {
                    board.add(deck.remove(0));
                }
                for (int i : inHand()) {
                    seats[i].acted = false;
                }
                turn = dealer;
            } else if (seats[next].user != server.house) {
                turn = next;
                pushState();
                return;
            } else {
                turn = next;
                checkOrCall(seats[next]);
                seats[next].acted = true;
            }
        }
        award(inHand().get(0));
    }

    /** The next seat after the turn that still has to act this round, or -1 when it is over. */
    private int nextToAct() {
        List<Integer> withCash = inHand();
        withCash.removeIf(i -> seats[i].cash <= 0);
        if (withCash.size() < 2 && withCash.stream().allMatch(i -> seats[i].bet >= bet)) {
            return -1;
        }
        for (int k = 0; k < SEATS; k++) {
            int i = (turn + k) % SEATS + 1;
            if (withCash.contains(i) && (!seats[i].acted || seats[i].bet < bet)) {
                return i;
            }
        }
        return -1;
    }

    private void showdown() {
        List<Integer> in = inHand();
        Map<String, Object> shown = new LinkedHashMap<>();
        for (int i : in) {
            shown.put(String.valueOf(i), List.of(seats[i].cards));
        }
        server.toTable(id, obj("f", "showdown", "d", shown));
        // No hand ranking: people before the house, and the winner alternates hand by hand.
        in.sort(Comparator.comparing(i -> seats[i].user == server.house));
        award(in.get((hands - 1) % in.size()));
    }

    /** Gives the pot to the seat, ends the hand and deals the next one when two can play. */
    private void award(int winner) {
        collect();
        double amount = pot;
        seats[winner].cash += amount;
        pot = 0;
        server.toTable(id, obj("f", "seatwin", "d", map("seat", String.valueOf(winner), "amount", amount)));
        log("coins", seats[winner].user.name + " wins " + fmt(amount));
        for (int i : seated()) {
            seats[i].in = seats[i].acted = false;
            seats[i].cards = null;
        }
        board.clear();
        turn = -1;
        state = seated().size() >= 2 ? 1 : 0;
        pushState();
        startHand();
    }

    private void collect() {
        for (int i : seated()) {
            pot += seats[i].bet;
            seats[i].bet = 0;
        }
        bet = 0;
    }

    private void put(Seat s, double amount) {
        s.cash -= amount;
        s.bet += amount;
    }

    private void addBalance(GameServer.User user, double amount) {
        if (coinType == 1) {
            user.chips = GameServer.round(user.chips + amount);
        } else {
            user.mdash = GameServer.round(user.mdash + amount);
        }
    }

    private void log(String sound, String text) {
        server.toTable(id, obj("f", "table_log", "d", map("a", sound, "l", text)));
    }

    private int seatOf(GameServer.User user) {
        return seated().stream().filter(i -> seats[i].user == user).findFirst().orElse(-1);
    }

    private List<Integer> seated() {
        return IntStream.rangeClosed(1, SEATS).filter(i -> seats[i] != null).boxed()
                .collect(Collectors.toCollection(ArrayList::new));
    }

    private List<Integer> inHand() {
        return seated().stream().filter(i -> seats[i].in).collect(Collectors.toCollection(ArrayList::new));
    }
}
