package com.dorlanix.vfs.film_ui;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    PlaybackCompletionListener(AMediaPlayer p) {
        player = p;
    }

    private AMediaPlayer player;

    @Override
    public final void onCompletion(MediaPlayer mp) {
        player.isCompleted = true;
        // From the third playback error on, completion finishes the player; below that, only play mode
        // 2 moves to the next clip.
        if (AMediaPlayer.playbackErrorCount >= 3) {
            player.finish();
            return;
        }
        if (2 == player.playMode) {
            player.togglePlaybackSilently();
            player.playNext();
        }
    }
}
