/*
 * Whatever /app/login returns, opens LoginActivity and finishes the splash screen. It reaches the
 * splash screen through parent.parent.activity.
 */
package net.pelvania.dash_poker;

import android.content.Intent;

/*
 * Listener class for SplashLogin response
 */

class SplashLoginCallback 
	implements net.pelvania.dash_poker.Modules.ResponseCallback {

	final SplashLoginRunnable parent;

	SplashLoginCallback(SplashLoginRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void onResponse(net.pelvania.dash_poker.Modules.Response response) {
		parent.parent.activity.startActivity(new Intent(
			parent.parent.activity, LoginActivity.class));
		parent.parent.activity.finish();
	}

}
