/*
 * Runnable that hides the AFilmOpen progress spinner and sets its complete button label to OK.
 */
package com.dorlanix.vfs.film_ui;

import com.dorlanix.vfs.vfm22.R;

final class FilmOpenButtonReset implements Runnable
{
	private AFilmOpen open;

	FilmOpenButtonReset(AFilmOpen aFilmOpen)
	{
		this.open = aFilmOpen;
	}

	public final void run()
	{
		open.setSpinnerVisible(false);
		open.completeButton.setText(R.string.button_ok);
	}
}
