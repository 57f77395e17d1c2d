/*
 * Writes the checkbox state into the static AFolderScan.excludeDuplicates, which every AFolderScan
 * instance shares.
 */
package com.dorlanix.vfs.film_ui;

import android.widget.CompoundButton;

final class DuplicatesCheckListener implements CompoundButton.OnCheckedChangeListener
{
	private AFolderScan owner;
	
	DuplicatesCheckListener( AFolderScan owner )
	{
		this.owner = owner;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AFolderScan.excludeDuplicates = isChecked;
	}
}
