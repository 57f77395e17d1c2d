/*
 * Closes the save screen with RESULT_FIRST_USER and an empty Intent, which lets the caller tell
 * this result apart from cancel and share.
 */
package com.dorlanix.vfs.film_ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class SaveOkClickListener implements View.OnClickListener {
	private AFilmSaveNew saveScreen;
	SaveOkClickListener(AFilmSaveNew filmSave){
		super();
		this.saveScreen = filmSave;
	}
	@Override
	public final void onClick(View v) {
		Intent resultIntent = new Intent();
		// RESULT_FIRST_USER differs from the RESULT_OK that the OK button returns.
		this.saveScreen.setResult(Activity.RESULT_FIRST_USER, resultIntent);
		this.saveScreen.finish();
	}
}
