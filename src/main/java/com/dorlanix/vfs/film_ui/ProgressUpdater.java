/*
 * Periodic tick: rebuilds and shows the status text, then checks whether the clip has reached its
 * end.
 */
package com.dorlanix.vfs.film_ui;

final class ProgressUpdater implements Runnable {
    private AMediaPlayer owner;

    ProgressUpdater(AMediaPlayer amp) {
        this.owner = amp;
    }

    @Override
    public final void run() {
        this.owner.infoText = AMediaPlayer.buildStatusText(this.owner);
        this.owner.setStatusText(this.owner.infoText);
        // isStarted is a one-shot flag, so only the first tick after a start refreshes the play
        // menu.
        if (this.owner.isStarted) {
            this.owner.updatePlayMenu();
            this.owner.isStarted = false;
        }
        AMediaPlayer.checkClipEnd(this.owner);
    }
}
