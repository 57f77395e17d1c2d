/*
 * Dialog button handler that cancels its dialog and then opens a market link using the stored
 * activity and message text.
 */
package com.dorlanix.vfs.film_ui;

import android.app.Activity;
import android.content.DialogInterface;

final class ConfirmActionListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final String message;

    ConfirmActionListener(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        FilmMenuHelper.openMarketLink(activity, message);
    }
}
