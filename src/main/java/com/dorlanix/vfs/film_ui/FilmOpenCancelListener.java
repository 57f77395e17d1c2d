/*
 * Handles the Cancel button of the film-open dialog by cancelling the dialog and then removing
 * dialog 201 from the owning screen.
 */
package com.dorlanix.vfs.film_ui;

import android.content.DialogInterface;

/**
 * Listener for the Cancel button.
 * 
 */
final class FilmOpenCancelListener implements DialogInterface.OnClickListener {
	private AFilmOpen filmOpen;

	FilmOpenCancelListener(AFilmOpen filmOpen) {
		this.filmOpen = filmOpen;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        filmOpen.removeDialog(201);
	}
}
