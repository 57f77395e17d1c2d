/*
 * Cancel button of the save prompt: closes the dialog, then hands the choice to
 * FilmMenuHelper.handleSavePrompt with the activity and playback control it was built with.
 */
package com.dorlanix.vfs.film_ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.dorlanix.vfs.utils.PlaybackControl;

final class SaveCancelListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final PlaybackControl control;

    SaveCancelListener(Activity activity, PlaybackControl control) {
        this.activity = activity;
        this.control = control;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Closing first means the prompt is already gone when the handler runs.
        dialog.cancel();
        // Cancel passes 0 to handleSavePrompt. The Yes listener passes -1 and the No listener passes 1.
        FilmMenuHelper.handleSavePrompt(this.activity, this.control, 0);
    }
}
