/*
 * Runnable that copies the shared AFilmOpen status text into the spinner label when that label
 * exists.
 */
package com.dorlanix.vfs.film_ui;

final class FilmOpenTitleRunnable implements Runnable
{
	private AFilmOpen open;

	FilmOpenTitleRunnable(AFilmOpen aFilmOpen)
	{
		this.open = aFilmOpen;
	}

	public final void run()
	{
		if (open.spinnerText != null)
		{
			open.spinnerText.setText(AFilmOpen.statusText);
		}
	}
}
