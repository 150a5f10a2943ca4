/*
 * Runs one tick of a seat's turn countdown on that seat's handler. It redraws the gauge and
 * reschedules itself every second until secondsLeft drops below zero, then hides the gauge and
 * restores the table title. Example: secondsLeft 3 draws 300, 200, 100 and 0 over four runs.
 */
package net.pelvania.dash_poker;

import android.view.View;

class TurnTimer implements Runnable {
    final Seat seat;
    final int seconds;

    TurnTimer(Seat seat, int seconds) {
        this.seat = seat;
        this.seconds = seconds;
    }

    @Override
    public void run() {
        seat.timerGauge.setEndValue(seconds * 100);
        seat.timerGauge.setStartValue(0);
        seat.timerGauge.setValue(seat.secondsLeft * 100);

        seat.secondsLeft--;
        if (seat.secondsLeft >= 0) {
            seat.handler.postDelayed(this, 1000);

            // Only the user's own turn shows "Left: n" in the title; other turns show the table
            // title.
            if (seat.activity.tableState.getMySeat() != null && seat.activity.tableState.turn.equals(seat.activity.tableState.getMySeat().getSeatId())) {
                seat.activity.titleText.setText("Left: " + String.valueOf(seat.secondsLeft));
            } else {
                seat.activity.titleText.setText(seat.activity.tableState.getTitle());
            }

        } else {
            seat.activity.titleText.setText(seat.activity.tableState.getTitle());
            seat.timerGauge.setVisibility(View.INVISIBLE);
        }
    }
}
