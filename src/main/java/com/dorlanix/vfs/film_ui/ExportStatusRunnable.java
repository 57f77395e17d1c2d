/*
 * Copies the shared static status message into the export screen's spinner text in white, and does
 * nothing while that text view is null.
 */
package com.dorlanix.vfs.film_ui;

import android.graphics.Color;

final class ExportStatusRunnable implements Runnable {
	private AFilmExport exportScreen;
	ExportStatusRunnable(AFilmExport exportScreen){
		this.exportScreen = exportScreen;
	}
	@Override
	public final void run() {
		if (exportScreen.spinnerText != null){
			exportScreen.spinnerText.setText(AFilmExport.statusMessage);
			exportScreen.spinnerText.setTextColor(Color.WHITE);
		}
	}
}
