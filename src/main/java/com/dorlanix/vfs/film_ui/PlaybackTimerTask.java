/*
 * Timer task that counts ticks, works out the playback position for the player's view mode and
 * posts a progress update to the UI handler. Modes 1, 3 and 4 use wall-clock time; mode 2 queries
 * the video view; other modes stop after counting.
 */
package com.dorlanix.vfs.film_ui;

import java.util.Date;
import java.util.TimerTask;

final class PlaybackTimerTask extends TimerTask {
    PlaybackTimerTask(AMediaPlayer p) {
        player = p;
    }

    private AMediaPlayer player;

    @Override
    public final void run() {
        player.tickCount++;
        // Current playback position in milliseconds
        long pos;
        switch (player.viewMode) {
            default:
                return;
            case 1:
            case 3:
            case 4:
                if (player.isPlaying) {
                    // While playing, wall time since lastPlayTime is added to start plus elapsed
                    // seconds; e.g. 10 + 5 seconds and 2500 ms gives 17500.
                    pos = new Date().getTime() - player.lastPlayTime.getTime() + (player.clipStart + player.elapsedSeconds) * 1000;
                } else {
                    pos = (player.clipStart + player.elapsedSeconds) * 1000;
                }
                break;
            case 2:
                if (player.videoDuration >= 0) {
                    boolean playing;
                    if (player.useMediaController) {
                        playing = player.videoView.isPlaying();
                        // With the media controller, isStarted is true only when the playing state
                        // changed since the last tick.
                        player.isStarted = player.isPlaying ^ playing;
                        player.isPlaying = playing;
                    } else {
                        playing = player.videoView.isPlaying();
                        player.isPlaying = playing;
                        player.isStarted = false;
                    }
                    try {
                        pos = player.videoView.getCurrentPosition();
                        break;
                    } catch (IllegalStateException e) {
                        return;
                    }
                }
                return;
        }
        long sec = pos / 1000L;
        // Splits milliseconds into seconds plus fraction, e.g. 17500 gives 17.5.
        player.position = (float) sec + (float) (pos - sec * 1000L) / 1000.0F;
        player.uiHandler.removeCallbacks(player.progressUpdater);
        player.uiHandler.postDelayed(player.progressUpdater, 0L);
    }
}
