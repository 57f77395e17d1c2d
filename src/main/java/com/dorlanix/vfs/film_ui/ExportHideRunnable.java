/*
 * Posted as a Runnable to switch the export screen's exporting state off.
 */
package com.dorlanix.vfs.film_ui;

final class ExportHideRunnable implements Runnable {
	private AFilmExport exportScreen;
	ExportHideRunnable(AFilmExport exportScreen){
		this.exportScreen = exportScreen;
	}
	@Override
	public final void run() {
		exportScreen.setExporting(false);		    		
	}
}
