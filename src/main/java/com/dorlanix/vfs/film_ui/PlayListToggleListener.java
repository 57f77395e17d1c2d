package com.dorlanix.vfs.film_ui;

import android.view.View;

/**
 * Flips the playlist view flag and refreshes the views.
 * 
 */
final class PlayListToggleListener implements View.OnClickListener {

	private ABGPlayList playList;
	
	PlayListToggleListener(ABGPlayList playList) {
		this.playList = playList;
	}
	
	/**
	 * The views are refreshed after the flag flips, so they pick up the new value.
	 */
	@Override
	public final void onClick(View v) {
		playList.mediaTypesShown = !playList.mediaTypesShown;
		playList.updateMediaTypeViews();
	}
}
