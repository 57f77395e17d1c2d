/*
 * Runnable bound to an AMediaPlayer; its run method takes no action.
 */
package com.dorlanix.vfs.film_ui;

final class IdleRunnable implements Runnable {
    private AMediaPlayer owner;

    IdleRunnable(AMediaPlayer aMediaPlayer) {
        this.owner = aMediaPlayer;
    }

    @Override
    public final void run() {
    }
}
