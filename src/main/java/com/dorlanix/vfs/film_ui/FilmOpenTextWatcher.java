/*
 * Text watcher that calls loadFilm on AFilmOpen with the whole field text after every change, so
 * each typed character triggers another load.
 */
package com.dorlanix.vfs.film_ui;

import android.text.Editable;
import android.text.TextWatcher;

final class FilmOpenTextWatcher implements TextWatcher
{
	private AFilmOpen open;

	FilmOpenTextWatcher(AFilmOpen aFilmOpen)
	{
		this.open = aFilmOpen;
	}

	public final void afterTextChanged(Editable editable)
	{
		open.loadFilm(editable.toString());
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
}
