/*
 * Builds ScanSettings from the path, video length and image length typed on the scan screen, plus
 * its four static scan flags. It then launches the multi-folder scan screen with those settings.
 * The length fields are passed on as raw text.
 */
package com.dorlanix.vfs.film_ui;

import com.dorlanix.vfs.utils.ScanSettings;

/**
 * Runnable object for starting scanning process
 */
final class FolderScanStartRunnable implements Runnable {
	private AFolderScanEx scanScreen;
	FolderScanStartRunnable(AFolderScanEx aFolderScanEx){
		super();
		this.scanScreen = aFolderScanEx;
	}
	@Override
	public final void run() {
		ScanSettings scanParams = new ScanSettings(scanScreen.pathEdit.getText().toString(),
    			scanScreen.videoLengthEdit.getText().toString(), 
    			scanScreen.imageLengthEdit.getText().toString(), 
    			AFolderScanEx.recurseScan, 
    			AFolderScanEx.excludeDuplicates, 
    			AFolderScanEx.scanImages,
    			AFolderScanEx.scanSounds);
		AFolderScanExMulti.launch(scanScreen.activity, scanParams);		    			
	}
}
