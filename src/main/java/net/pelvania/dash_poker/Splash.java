/*
 * Splash screen that shows the flavor label and version, then posts a SplashDelayRunnable to run
 * after one second. onDestroy removes every callback from the handler, so a screen that has closed
 * leaves nothing pending.
 */
package net.pelvania.dash_poker;

import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.pelvania.dash_poker.lite.R;
import net.pelvania.dash_poker.c.GameConfig;

public class Splash extends WebSocketActivity
{
	/**
	 * Created with the activity, so it posts to the thread that creates the activity.
	 */
	Handler handler = new Handler();
	RelativeLayout splashLayout;
	/**
	 * Built when the instance is constructed, holding this activity.
	 */
	Runnable splashRunnable = new FadeOutRunnable(this);
	private TextView versionText;
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_flash);
		splashLayout = (RelativeLayout)findViewById(R.id.splash);
		versionText = (TextView)findViewById(R.id.version_text);
		// build flavor check; this build is the lite flavor
		if("lite".equals("lite"))
		{
			versionText.setText("Lite\nv" + GameConfig.version);
		}
		else
		{
			versionText.setText("Pro\nv" + GameConfig.version);
		}
		// The delay is 1000 ms after onCreate.
		handler.postDelayed(new SplashDelayRunnable(this), 1000);
	}
	@Override protected void onDestroy()
	{
		super.onDestroy();
		// Leaving before the delays run drops them, so no login screen opens afterwards.
		handler.removeCallbacksAndMessages(null);
	}
}
