/*
 * Dialog button handler for the media player screen that only cancels the dialog, whichever button
 * was pressed.
 */
package com.dorlanix.vfs.film_ui;

import android.content.DialogInterface;

final class MediaPlayerCancelListener implements DialogInterface.OnClickListener {
    MediaPlayerCancelListener(AMediaPlayer p) {
        player = p;
    }

    private AMediaPlayer player;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
