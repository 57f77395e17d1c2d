/*
 * Once the clip is prepared, records its duration, marks playback as active, then seeks to the
 * start offset and starts playing.
 */
package com.dorlanix.vfs.film_ui;

import android.media.MediaPlayer;

final class PreparedListener implements MediaPlayer.OnPreparedListener {
    private AMediaPlayer owner;

    PreparedListener(AMediaPlayer amp) {
        this.owner = amp;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        this.owner.videoDuration = this.owner.videoView.getDuration();
        this.owner.isPlaying = true;
        this.owner.isCompleted = false;
        // The offsets are in seconds and seekTo takes milliseconds: clipStart 12 and startPosition
        // 3 seek to 15000.
        this.owner.videoView.seekTo((this.owner.clipStart + this.owner.startPosition) * 1000);
        this.owner.videoView.start();
        this.owner.videoView.requestFocus();
    }
}
