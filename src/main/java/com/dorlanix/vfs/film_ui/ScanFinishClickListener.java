/*
 * Adds the scanned clips through AFolderScanEx.addScannedClips and closes the scan screen only
 * when that call returns true; otherwise the screen stays open.
 */
package com.dorlanix.vfs.film_ui;

import android.view.View;

final class ScanFinishClickListener implements View.OnClickListener {
	private AFolderScanEx scanScreen;
	ScanFinishClickListener(AFolderScanEx scanScreen){
		super();
		this.scanScreen = scanScreen;
	}
	@Override
	public final void onClick(View v) {
		//close activity
		if (AFolderScanEx.addScannedClips(scanScreen))
			scanScreen.finish();
	}
}
