/*
 * Handles a pick in the view-switch list: the dialog is always closed first, a different view is
 * then launched, and picking the current view leaves it in place.
 */
package com.dorlanix.vfs.film_ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.dorlanix.vfs.utils.ActionResources;
import com.dorlanix.vfs.utils.PlaybackControl;

final class SwitchViewChoiceListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final boolean initialMuted;
    private final PlaybackControl control;
    private final int viewType;

    SwitchViewChoiceListener(int viewType, PlaybackControl control, boolean initialMuted, Activity activity) {
        this.viewType = viewType;
        this.control = control;
        this.initialMuted = initialMuted;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // Choosing a different view opens it: 0 is the film editor, 1 the gallery, 2 the grid view.
        // Other indexes do nothing.
        if (which != this.viewType) {
            // For the grid choice, the provider's onPause runs on the activity instead of a launch
            // call.
            switch (which) {
                case 0:
                    AFilmEditor.launch(this.activity, this.control);
                    return;
                case 1:
                    AFilmEditorGallery.launch(this.activity, this.control);
                    return;
                case 2:
                    ActionResources.getProvider().onPause(this.activity);
                    return;
                default:
                    return;
            }
        } else if (this.viewType == 2) {
            boolean muted = this.control.isMuted();
            if (muted != this.initialMuted) {
                this.control.setMuted(this.initialMuted);
            }
        }
    }
}
