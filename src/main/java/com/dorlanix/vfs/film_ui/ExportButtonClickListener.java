/*
 * Dispatches clicks from the export screen by comparing the clicked view with each button: start
 * exports, open folder shows the storage dialog, and new export shows the form again, hides the
 * indicator and clears the folder name.
 */
package com.dorlanix.vfs.film_ui;

import android.view.View;

final class ExportButtonClickListener implements android.view.View.OnClickListener {
	private AFilmExport exportScreen;
	ExportButtonClickListener(AFilmExport exportScreen){
		this.exportScreen = exportScreen;
	}
    @Override
    public final void onClick(View v) {
    	if (v == exportScreen.startButton)
    		exportScreen.exportFilm();
    	else if (v == exportScreen.openFolderButton)
    		exportScreen.showStorageDialog();
    	else if (v == exportScreen.newExportButton){
    		exportScreen.exportLayout.setVisibility(View.VISIBLE);
    		exportScreen.indicatorLayout.setVisibility(View.GONE);
    		exportScreen.folderNameEdit.setText("");
    	}    		
    }
}
