/*
 * Dialog item handler that stores the chosen position as the AFilmOpen recent index; it does not
 * close the dialog.
 */
package com.dorlanix.vfs.film_ui;

import android.content.DialogInterface;

final class FilmOpenChoiceListener implements DialogInterface.OnClickListener
{
	private AFilmOpen open;

	FilmOpenChoiceListener(AFilmOpen aFilmOpen)
	{
		this.open = aFilmOpen;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		open.recentIndex = which;
	}
}
