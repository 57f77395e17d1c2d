/*
 * Stores the recursion flag in the static AFolderScan.recurseScan, which every instance shares. It
 * clears the earlier result, which was scanned under the other mode, and refreshes the controls
 * from the current folder text.
 */
package com.dorlanix.vfs.film_ui;

import android.widget.CompoundButton;

final class RecurseCheckListener implements CompoundButton.OnCheckedChangeListener {
	private AFolderScan owner;
	
	RecurseCheckListener( AFolderScan owner )
	{
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AFolderScan.recurseScan = isChecked;		
		owner.clearScanResult();
		owner.updateControls(owner.folderEdit.getText().toString() );
	}
}
