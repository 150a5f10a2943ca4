/*
 * On a click, hides any earlier error and success text so an old result does not stay beside the
 * new request. It then posts the entered email to /app/resetrequest through the activity's
 * modules.
 */
package net.pelvania.dash_poker;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/*
 * Listener class for Submit
 */

class ForgotSubmitListener 
implements View.OnClickListener {

	final ForgotActivity activity;

	ForgotSubmitListener(ForgotActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.errorText.setVisibility(View.GONE);
		activity.successText.setVisibility(View.GONE);
		Map<String, String> params = new HashMap<>();
		params.put("email", activity.emailField.getText().toString());
		activity.modules.post("/app/resetrequest", params);
	}

}
