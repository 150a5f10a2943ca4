/*
 * Sends a GET to /app/login through the splash activity's modules and hands the reply to
 * SplashLoginCallback.
 */
package net.pelvania.dash_poker;

/*
 * Runnable class for SplashLogin request
 */

class SplashLoginRunnable 
implements Runnable {

	final SplashDelayRunnable parent;

	SplashLoginRunnable(SplashDelayRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.activity.modules.getWithCallback(
			"/app/login", new SplashLoginCallback(this));
	}

}
