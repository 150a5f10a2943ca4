/*
 * Schedules the splash steps on the activity's handler: splashRunnable after 1000 ms and the login
 * request after 2600 ms.
 */
package net.pelvania.dash_poker;

/*
 * Runnable class for SplashDelay
 */

class SplashDelayRunnable 
implements Runnable {

	final Splash activity;

	SplashDelayRunnable(Splash activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.postDelayed(
			activity.splashRunnable, 1000);
		activity.handler.postDelayed(
			new SplashLoginRunnable(this), 2600);
	}

}
