/*
 * Hides a seat's pot view when an animation ends. Paired with a non-filling animation, this keeps
 * the pot from snapping back to where it started.
 */
package net.pelvania.dash_poker;

import android.view.animation.Animation;

class HidePotListener implements Animation.AnimationListener {
    final Seat seat;

    HidePotListener(Seat seat) {
        this.seat = seat;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.seat.hidePot();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
