/*
 * SocketClient posts this to the UI thread for untagged views. It sets the view's text to the
 * update's "v" field, or empty text when "v" is absent.
 */
package net.pelvania.dash_poker;

import android.widget.TextView;

import org.json.JSONObject;

class SetTextTask implements Runnable {

	final SocketClient parent;
	final TextView textView;
	final JSONObject json;

	SetTextTask(SocketClient parent, TextView textView, JSONObject json) {
		this.parent = parent;
		this.textView = textView;
		this.json = json;
	}

	@Override
	public void run() {
		textView.setText(json.optString("v"));
	}

}
