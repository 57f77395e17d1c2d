/*
 * Runnable that refreshes the owner's play menu, so that the refresh can be posted to run later.
 */
package com.dorlanix.vfs.film_ui;

final class PlayMenuUpdater implements Runnable {
    private AMediaPlayer owner;

    PlayMenuUpdater(AMediaPlayer aMediaPlayer) {
        this.owner = aMediaPlayer;
    }

    @Override
    public final void run() {
        this.owner.updatePlayMenu();
    }
}
