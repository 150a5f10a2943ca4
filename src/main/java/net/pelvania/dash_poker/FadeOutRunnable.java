/*
 * Fades the splash layout from opaque to transparent over 1500 ms when run. The view's alpha stays
 * at 0 afterwards.
 */
package net.pelvania.dash_poker;

import android.animation.ObjectAnimator;

/*
 * Runnable class for FadeOut
 */

class FadeOutRunnable 
	implements Runnable {

	final Splash splash;

	FadeOutRunnable(Splash splash) {
		this.splash = splash;
	}

	@Override
	public void run() {
		ObjectAnimator alpha = ObjectAnimator.ofFloat(
			splash.splashLayout, "alpha", 1f, 0f);
		alpha.setDuration(1500);
		alpha.start();
	}

}
