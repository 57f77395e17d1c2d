package com.dorlanix.vfs.film_ui;

import android.content.DialogInterface;

/**
 * Dialog listener that closes the dialog and puts the selected recent path back into the path field.
 * 
 */
final class FilmOpenResetListener implements DialogInterface.OnClickListener {
	private AFilmOpen filmOpen;

	FilmOpenResetListener(AFilmOpen filmOpen) {
		this.filmOpen = filmOpen;
	}
	
	/**
	 * Removing dialog 201 makes the activity build it anew on its next showing.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        filmOpen.removeDialog(201);

        // recentIndex must be a valid position in recentPaths.
        String path = (String) filmOpen.recentPaths.get(filmOpen.recentIndex);
        filmOpen.editPath.setText(path);
        filmOpen.editPath.requestFocus();
	}
}
