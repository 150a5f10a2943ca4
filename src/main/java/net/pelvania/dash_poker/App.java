/*
 * Holds process-wide static state: the Application instance stored in onCreate, the current
 * WebSocketActivity, and a last-activity string that is logged on each read and write.
 */
package net.pelvania.dash_poker;

import android.app.Application;

import net.pelvania.dash_poker.c.Logger;

public class App extends Application
{
	/**
	 * Starts empty, so a read before any set returns "".
	 */
	private static String _lastActivity = "";
	public static String getLastActivity()
	{
		Logger.debug("Getting last activity : "+_lastActivity);
		return _lastActivity;
	}
	public static void setLastActivity(String s)
	{
		Logger.debug("Setting last activity : "+s);
		_lastActivity = s;
	}
	private static App instance;
	private static WebSocketActivity currentActivity;
	public static void setCurrentActivity(WebSocketActivity c)
	{
		currentActivity = c;
	}
	public static App getInstance()
	{
		return instance;
	}
	public static WebSocketActivity getCurrentActivity()
	{
		return currentActivity;
	}
	@Override
	public void onCreate()
	{
		super.onCreate();
		// getInstance returns null until this has run.
		instance = this;
	}
}
