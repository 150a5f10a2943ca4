/*
 * Writes a numeric update into a text view. The view's tag, cast to int, is a string resource id,
 * and the "v" field (NaN when absent) is its format argument.
 */
package net.pelvania.dash_poker;

import android.widget.TextView;

import org.json.JSONObject;

import net.pelvania.dash_poker.c.StringResources;

class ValueUpdateTask implements Runnable {

	final SocketClient parent;
	final TextView textView;
	final Object value;
	final JSONObject json;

	ValueUpdateTask(SocketClient parent, TextView textView, Object value, JSONObject json) {
		this.parent = parent;
		this.textView = textView;
		this.value = value;
		this.json = json;
	}

	@Override
	public void run() {
		textView.setText(StringResources.getString((int)value, json.optDouble("v")));
	}

}
