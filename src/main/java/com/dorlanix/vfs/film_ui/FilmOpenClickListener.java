/*
 * Click handler that tells the AFilmOpen screen to restore its view, whichever view was clicked.
 */
package com.dorlanix.vfs.film_ui;

import android.view.View;

final class FilmOpenClickListener implements View.OnClickListener
{
	private AFilmOpen open;

	FilmOpenClickListener(AFilmOpen aFilmOpen)
	{
		this.open = aFilmOpen;
	}

	public final void onClick(View view)
	{
		open.restoreView();
	}
}
