/*
 * Dismisses the dialog whose button was tapped, and serves as the default No action in DialogUtil.
 */
package net.pelvania.dash_poker.c;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
