/*
 * Runs exportFilm of the static exporter off the UI thread, using the target, folder path, owner's
 * title and zip flag. The static pendingExport is cleared both when the task finishes and when it
 * is cancelled.
 */
package com.dorlanix.vfs.film_ui;

import android.os.AsyncTask;

public final class ExportTask extends AsyncTask
{
	private AFilmExport owner;
	private String folderPath;
	String filmTitle;
	private AFilmExport target;
	private boolean zip;

	ExportTask(AFilmExport owner, String folderPath,String filmTitle, AFilmExport target, boolean zip)
	{
		this.owner = owner;
		this.folderPath = folderPath;
		this.filmTitle = filmTitle;
		this.target = target;
		this.zip = zip;
	}	

	@Override
	protected final Object doInBackground(Object... params) {
		
		AFilmExport.exporter.exportFilm( target, folderPath,  owner.filmTitle, zip );

		return "dummy";
	}		
	
	@Override
	public final void onCancelled() {
		// Cleared on cancel as well, so a cancelled export does not remain recorded as pending.
		AFilmExport.pendingExport = null;
	}
	
	@Override
	protected final void onPostExecute(final Object o) {		
		AFilmExport.pendingExport = null;
	}
}
