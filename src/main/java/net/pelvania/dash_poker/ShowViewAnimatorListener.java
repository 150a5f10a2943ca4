/*
 * Sets the login progress view to VISIBLE or GONE when an animation ends, based on the shown flag.
 * It pairs with HideViewAnimatorListener, which sets the form's visibility.
 */
package net.pelvania.dash_poker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/*
 * Listener class for Animatorlistener Adapter
 */

class ShowViewAnimatorListener
extends AnimatorListenerAdapter {

	final LoginActivity activity;
	final boolean shown;

	ShowViewAnimatorListener(LoginActivity activity, boolean shown) {
		this.activity = activity;
		this.shown = shown;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		activity.progressView.setVisibility(shown ? View.VISIBLE : View.GONE);
	}

}
