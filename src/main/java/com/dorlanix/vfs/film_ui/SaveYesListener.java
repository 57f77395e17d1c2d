package com.dorlanix.vfs.film_ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.dorlanix.vfs.utils.PlaybackControl;

final class SaveYesListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final PlaybackControl control;

    SaveYesListener(Activity activity, PlaybackControl control) {
        this.activity = activity;
        this.control = control;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // Yes passes -1 to handleSavePrompt. The No and Cancel listeners pass 1 and 0 for the same call.
        FilmMenuHelper.handleSavePrompt(this.activity, this.control, -1);
    }
}
