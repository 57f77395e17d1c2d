package com.dorlanix.vfs.film_ui;

import android.view.View;

/**
 * Event delegate for handling click on the start button
 */
final class ScanStartClickListener implements View.OnClickListener {
	private AFolderScanEx scanScreen;
	ScanStartClickListener(AFolderScanEx scanScreen){
		super();
		this.scanScreen = scanScreen;
	}
    /**
     * Delegates the whole start action to the scan screen.
     */
    @Override
    public final void onClick(View v) {
    	scanScreen.startScan();
    }
}
