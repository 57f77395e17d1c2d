/*
 * No button of the save prompt: closes the dialog, then hands the choice to
 * FilmMenuHelper.handleSavePrompt with the activity and playback control it was built with.
 */
package com.dorlanix.vfs.film_ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.dorlanix.vfs.utils.PlaybackControl;

final class SaveNoListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final PlaybackControl control;

    SaveNoListener(Activity activity, PlaybackControl control) {
        this.activity = activity;
        this.control = control;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Closing first means the prompt is already gone when the handler runs.
        dialog.cancel();
        // No passes 1 to handleSavePrompt. The Yes listener passes -1 and the Cancel listener passes 0.
        FilmMenuHelper.handleSavePrompt(this.activity, this.control, 1);
    }
}
