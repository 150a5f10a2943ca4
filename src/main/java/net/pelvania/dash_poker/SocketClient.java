/*
 * Connects a WebSocket to a WebSocketActivity: open, close, binary, ping, pong and error events go
 * to the matching activity callbacks. Each text message is parsed as JSON. An "update_ws_fvalue"
 * call looks up key "k" in the activity's values map and, on the UI thread, updates the text view
 * or runs the Runnable stored there.
 */
package net.pelvania.dash_poker;

import android.widget.TextView;

import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

import net.pelvania.dash_poker.c.Logger;

import websocket.client.core.WebSocketClient;

class SocketClient extends WebSocketClient {

	final WebSocketActivity parent;

	SocketClient(WebSocketActivity parent, URI serverUri) {
		super(serverUri);
		this.parent = parent;
	}

	@Override
	public void onOpen() {
		Logger.info("Websocket conencted");
		parent.onConnect();
	}

	@Override
	public void onTextReceived(String message) {
		Logger.info(
			"Websocket got: " + message);
		try {
			try {
				JSONObject json = new JSONObject(message);
				// Value updates pushed by the server go to the view or runnable registered under key "k"
				if(json.has("f")) {
					String func = json.optString("f", "");
					if(func.equals("update_ws_fvalue")) {
						JSONObject data = json.optJSONObject("d");
						if(data != null) {
							Object o = parent.values.get(data.optString("k"));
							if(o != null) {
								// Dispatch goes by runtime class name, so only classes whose names
								// end in AppCompatTextView or Runnable are acted on. Any other
								// registered object is ignored.
								String type = o.getClass().getName();
								Logger.debug("TYPE: " + type);
								if(type.endsWith("AppCompatTextView")) {
									TextView textView = (TextView)o;
									if(textView != null) {
										Object tag = textView.getTag();
										// A non-null tag is used as a string resource id for
										// ValueUpdateTask. Without a tag, SetTextTask sets the raw
										// "v" text instead.
										if(tag != null) {
											parent.runOnUiThread(new ValueUpdateTask(this, textView, tag, data));
										} else {
											parent.runOnUiThread(new SetTextTask(this, textView, data));
										}
									}
								}
								else if(type.endsWith("Runnable")) {
									Runnable runnable = (Runnable)o;
									parent.runOnUiThread(runnable);
								}
							}
						}
					}
				}
			}
			catch (JSONException e) {
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Every text message reaches the activity, including ones that failed to parse or were not
		// updates.
		parent.onSocketText(message);
	}

	@Override
	public void onBinaryReceived(byte[] message) {
		parent.onSocketBinary(message);
	}

	@Override
	public void onCloseReceived() {
		Logger.error("Websocket Closed");
		parent.onDisconnect();
	}

	@Override
	public void onPingReceived(byte[] message) {
		parent.onSocketPing(message);
	}

	@Override
	public void onPongReceived(byte[] message) {
		parent.onSocketPong(message);
	}

	@Override
	public void onException(Exception exception) {
		Logger.error("Websocket Exception:" + exception.getMessage());
		parent.onSocketError(exception);
	}

}
