package com.dorlanix.vfs.film_ui;

import java.util.TimerTask;

/**
 * Timer task that posts the player's update runnable
 * to the UI handler while the player is active
 */
final class PlayerProgressTimer extends TimerTask {
	private AMediaPlayer player;
	PlayerProgressTimer(AMediaPlayer ama){
		super();
		this.player = ama; 
	}
	@Override
	public final void run() {
		if (AMediaPlayer.isTrialExpired()){
			// Removing the pending task first leaves at most one idleTask queued, even when the
			// timer fires faster than the UI thread runs.
			player.uiHandler.removeCallbacks(player.idleTask);
			player.uiHandler.postDelayed(player.idleTask, 0L);
		}
	}
}
