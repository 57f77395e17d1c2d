package com.dorlanix.vfs.film_ui;

import android.view.View;
import android.widget.RadioButton;

/**
 * Event listener for handling click on radio buttons
 * on the film open screen.
 */
final class FilmOpenRadioListener implements View.OnClickListener {
	private AFilmOpen filmOpen;
	FilmOpenRadioListener(AFilmOpen owner){
		filmOpen = owner;
	}
	@Override
	public final void onClick(View v) {
		// Only attach this listener to RadioButtons, because the cast throws ClassCastException
		// for any other view.
		RadioButton b = (RadioButton)v;
		if (v == filmOpen.radioNone)
			filmOpen.setRadioOption(0);
		else if (v == filmOpen.radioOption1)
			filmOpen.setRadioOption(1);
		else if (v == filmOpen.radioOption2)
			filmOpen.setRadioOption(2);
		b.setChecked(true);
	}
}
