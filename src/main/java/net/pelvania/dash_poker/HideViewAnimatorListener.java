/*
 * Sets the login form's visibility when an animation ends: GONE if the constructor's hidden flag
 * is true, otherwise VISIBLE. The form's final state therefore follows that flag.
 */
package net.pelvania.dash_poker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/*
 * Listener class for Animatorlistener Adapter
 */

class HideViewAnimatorListener
extends AnimatorListenerAdapter {

	final LoginActivity activity;
	final boolean hidden;

	HideViewAnimatorListener(LoginActivity activity, boolean hidden) {
		this.activity = activity;
		this.hidden = hidden;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		activity.formView.setVisibility(hidden ? View.GONE : View.VISIBLE);
	}

}
