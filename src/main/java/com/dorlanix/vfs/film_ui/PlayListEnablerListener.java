/*
 * Turns one media type on or off in the shared playlist data, then refreshes the enablers button
 * label so it shows the new set of types.
 */
package com.dorlanix.vfs.film_ui;

import android.widget.CompoundButton;

import com.dorlanix.vfs.utils.MediaType;
import com.dorlanix.vfs.vfm22.R;

/**
 * Listener for enable buttons changed.
 * 
 */
final class PlayListEnablerListener implements CompoundButton.OnCheckedChangeListener {

	private ABGPlayList playList;
	/**
	 * The media type this listener switches; it is fixed per listener, so each enable checkbox
	 * needs its own instance.
	 */
	private final MediaType enabler;
	
	PlayListEnablerListener(ABGPlayList playList, final MediaType enabler) {
		this.playList = playList;
		this.enabler = enabler;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		ABGPlayList.playlistData.setMediaEnabled(enabler, isChecked);
		// The label is the button text, a space, then the data's description of the types, rebuilt
		// after each change.
		playList.enablersButton.setText(playList.getString(R.string.button_bg_enablers) + " "+ ABGPlayList.playlistData.describeMediaTypes());
	}
}
