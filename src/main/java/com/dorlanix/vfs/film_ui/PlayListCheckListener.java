/*
 * Turns the playlist's non-stop mode on or off from a toggle.
 */
package com.dorlanix.vfs.film_ui;

import android.widget.CompoundButton;

/**
 * Global toggle changed listener.
 * 
 */
final class PlayListCheckListener implements CompoundButton.OnCheckedChangeListener {

	private ABGPlayList playList;
	
	PlayListCheckListener(ABGPlayList playList) {
		this.playList = playList;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The checked state is written to the static shared playlist data, so every screen that
		// reads it sees the change.
		ABGPlayList.playlistData.setNonStop(isChecked);
	}
}
