/*
 * On a register click, clears earlier messages. It then either shows a terms-of-service error or
 * posts the entered email, username and password to /app/register.
 */
package net.pelvania.dash_poker;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

import net.pelvania.dash_poker.c.StringResources;
import net.pelvania.dash_poker.lite.R;

class RegisterSubmitListener 
implements View.OnClickListener {

	final RegisterActivity activity;

	RegisterSubmitListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.errorText.setVisibility(View.GONE);
		activity.successText.setVisibility(View.GONE);
		// Nothing is sent unless the box is checked, and the three fields are read only on that
		// path.
		if(!activity.tosCheckBox.isChecked()) {
			activity.logFlashError(StringResources.getString(R.string.txt_youmust_tos));
		} 
		else {
			Map<String, String> params = new HashMap<>();
			params.put("email", activity.emailField.getText().toString());
			params.put("username", activity.userField.getText().toString());
			params.put("password", activity.passwordField.getText().toString());
			activity.modules.post("/app/register", params);
		}
	}

}
