/*
 * Reacts to a MediaPlayer error by counting it in a static total and showing a non-cancelable
 * dialog that names the failing clip, numbered from 1.
 */
package com.dorlanix.vfs.film_ui;

import android.app.AlertDialog;
import android.media.MediaPlayer;

import com.dorlanix.vfs.vfm22.R;

final class ErrorListener implements MediaPlayer.OnErrorListener {
    final AMediaPlayer owner;

    ErrorListener(AMediaPlayer player) {
        this.owner = player;
    }

    @Override
    public final boolean onError(MediaPlayer player, int what, int extra) {
        String message = this.owner.getString(R.string.clip) + " " + (this.owner.clipIndex + 1) + this.owner.getString(R.string.error_cannot);
        // The count is static and is not reset here, so errors on different clips add up.
        AMediaPlayer.playbackErrorCount = AMediaPlayer.playbackErrorCount + 1;
        // From the third failure on, a general message replaces the per-clip one.
        if (AMediaPlayer.playbackErrorCount >= 3) {
            message = this.owner.getString(R.string.error_too_much_clips);
        }
        new AlertDialog.Builder(this.owner.activity).setTitle(R.string.error_playback).setMessage(message).setPositiveButton(R.string.button_ok, new ErrorOkListener(this, player)).setCancelable(false).show();
        // Returning true marks the error as handled, so MediaPlayer does not call its completion
        // listener itself; the dialog's OK button does that instead.
        return true;
    }
}
