/*
 * Fetches a string resource from the current activity, formatted with any arguments given.
 */
package net.pelvania.dash_poker.c;

import net.pelvania.dash_poker.App;

public class StringResources {

	public static String getString(int resId, Object... formatArgs) {
		return App.getCurrentActivity().getResources().getString(resId, formatArgs);
	}
}
