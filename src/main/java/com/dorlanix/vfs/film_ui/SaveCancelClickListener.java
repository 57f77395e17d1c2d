/*
 * Whichever view is clicked, closes the save screen with RESULT_CANCELED and an empty result
 * Intent, so the caller always receives a result.
 */
package com.dorlanix.vfs.film_ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class SaveCancelClickListener implements View.OnClickListener {
	private AFilmSaveNew saveScreen;
	SaveCancelClickListener(AFilmSaveNew filmSave){
		super();
		this.saveScreen = filmSave;
	}
	@Override
	public final void onClick(View v) {
		Intent resultIntent = new Intent();
		// An empty Intent is still returned.
		this.saveScreen.setResult(Activity.RESULT_CANCELED, resultIntent);
		this.saveScreen.finish();
	}
}
