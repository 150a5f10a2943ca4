/*
 * Provides helpers for alert dialogs built on the current activity: message boxes, yes/no boxes,
 * resizing a dialog window to the screen, and showing a dialog while recording it. showMessage()
 * and showConfirm() build and show in one step and return the builder. showDialog() is for dialogs
 * built elsewhere and adds them to the public dialogs list once they are showing.
 */
package net.pelvania.dash_poker.c;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.Vector;

import net.pelvania.dash_poker.App;

public class DialogUtil {

    /**
     * Every dialog shown through showDialog() is added here, and nothing in this class removes
     * entries.
     */
    public static Vector<AlertDialog> dialogs = new Vector<AlertDialog>();

	public static AlertDialog.Builder showMessage(String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(App.getCurrentActivity());
		builder.setTitle(title);
        builder.setMessage(msg)
			.setPositiveButton(StringResources.getString(android.R.string.ok), new OkListener());
		builder.show();
		return builder;
	}
	
	public static AlertDialog.Builder showConfirm(String title, String msg, DialogInterface.OnClickListener yesListener) {
        return showConfirm(title, msg, yesListener, null);
    }

	public static AlertDialog.Builder showConfirm(String title, String msg, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(App.getCurrentActivity());
		builder.setTitle(title);
        builder.setMessage(msg)
			.setPositiveButton("Yes", yesListener);
		// Without a listener, the No button just dismisses the box.
		if (noListener != null) {
            builder.setNegativeButton("No", noListener);
        } else {
            builder.setNegativeButton("No", new DismissListener());
        }
		builder.show();
		return builder;
	}

	public static void resize(AlertDialog alertDialog, boolean vertical) {
		try {
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		    DisplayMetrics displayMetrics = new DisplayMetrics();
	        App.getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	        Window window = alertDialog.getWindow();
	        lp.copyFrom(window.getAttributes());
	        // On a 1080 by 1920 screen the width becomes 972, and a vertical dialog becomes 1632
	        // high; otherwise the height wraps its content.
	        int width = (int) (displayMetrics.widthPixels * 0.90f);
	        lp.width = width;
	        int height;
	        if (vertical) {
                height = (int) (displayMetrics.heightPixels * 0.85f);
            } else {
                height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
	        lp.height = height;
	        window.setAttributes(lp);
		} catch (Exception ex) {
			Toast.makeText(App.getCurrentActivity(), "Window parameters failed!", Toast.LENGTH_SHORT).show();
		}
	}

	public static boolean showDialog(AlertDialog dialog) {
		boolean showed = false;
		try {
			dialog.show();
			// The dialog is recorded only after show() returns, so one that fails to show is
			// logged and not listed, and the result tells the caller which happened.
			dialogs.add(dialog);
			showed = true;
		} catch (Exception e) {
			Logger.error("Dialog showDialog:" + e.getMessage());
		}
		return showed;
	}
}
