/*
 * Dialog button handler that cancels its dialog on every press, whatever button was pressed.
 */
package com.dorlanix.vfs.film_ui;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    CancelDialogListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
