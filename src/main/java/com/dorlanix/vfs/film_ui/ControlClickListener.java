/*
 * Routes a click on a player control to AMediaPlayer.handleAction, passing the index whose entry
 * in controlButtons is the clicked view, matched by identity; views that match no entry are
 * ignored.
 */
package com.dorlanix.vfs.film_ui;

import android.view.View;

final class ControlClickListener implements View.OnClickListener {
    private AMediaPlayer owner;

    ControlClickListener(AMediaPlayer amp) {
        this.owner = amp;
    }

    @Override
    public final void onClick(View v) {
        for (int i = 0; i < AMediaPlayer.controlButtonIds.length; i++) {
            if (v == this.owner.controlButtons.get(i)) {
                this.owner.handleAction(i);
                return;
            }
        }
    }
}
