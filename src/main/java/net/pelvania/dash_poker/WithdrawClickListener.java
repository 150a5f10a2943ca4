/*
 * Submits the withdrawal form by posting the amount and address fields to "/user/withdraw" through
 * the activity's API client. Both values are sent as the typed, unparsed strings.
 */
package net.pelvania.dash_poker;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

class WithdrawClickListener implements View.OnClickListener {
    final WithdrawActivity activity;

    WithdrawClickListener(WithdrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Earlier error and success messages are hidden first, so a stale message does not sit
        // beside the result of this request.
        activity.errorText.setVisibility(View.GONE);
        activity.successText.setVisibility(View.GONE);

        Map params = new HashMap();
        params.put("amount", activity.amountText.getText().toString());
        params.put("address", activity.addressText.getText().toString());
        activity.modules.post("/user/withdraw", params);
    }
}
