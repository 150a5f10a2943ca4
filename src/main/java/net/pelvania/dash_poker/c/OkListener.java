/*
 * Dismisses a message box when its OK button is tapped.
 */
package net.pelvania.dash_poker.c;

import android.content.DialogInterface;

final class OkListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
