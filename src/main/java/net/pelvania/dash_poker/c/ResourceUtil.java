/*
 * Looks up a view id by resource name in the current activity's package, and getIdentifier returns
 * 0 when no such id exists.
 */
package net.pelvania.dash_poker.c;

import net.pelvania.dash_poker.App;

public class ResourceUtil {

    public static int getId(String resName) {
        return App.getCurrentActivity().getResources().getIdentifier(resName, "id", App.getCurrentActivity().getPackageName());
    }
}
