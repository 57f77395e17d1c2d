/*
 * Dialog button handler that cancels and then dismisses its dialog on any press;
 * SettingsCheckListener uses it for the animated-GIF warning's OK button.
 */
package com.dorlanix.vfs.film_ui;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    DialogDismissListener(ASettings s) {
        settings = s;
    }

    private ASettings settings;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        dialog.dismiss();
    }
}
