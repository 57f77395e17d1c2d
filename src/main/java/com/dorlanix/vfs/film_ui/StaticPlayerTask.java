/*
 * Runnable whose run calls the static AMediaPlayer.checkTrial, so that the check can be posted to
 * run later.
 */
package com.dorlanix.vfs.film_ui;

final class StaticPlayerTask implements Runnable {
    private AMediaPlayer owner;

    StaticPlayerTask(AMediaPlayer aMediaPlayer) {
        this.owner = aMediaPlayer;
    }

    @Override
    public final void run() {
        AMediaPlayer.checkTrial();
    }
}
