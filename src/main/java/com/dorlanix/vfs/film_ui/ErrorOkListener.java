/*
 * OK button of the playback-error dialog: calls the owning player's completion listener with the
 * failed MediaPlayer, so an error ends the clip the way normal completion would.
 */
package com.dorlanix.vfs.film_ui;

import android.content.DialogInterface;
import android.media.MediaPlayer;

final class ErrorOkListener implements DialogInterface.OnClickListener {
    private ErrorListener listener;
    private final MediaPlayer player;

    ErrorOkListener(ErrorListener listener, MediaPlayer player) {
        this.listener = listener;
        this.player = player;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.listener.owner.completionListener.onCompletion(this.player);
    }
}
