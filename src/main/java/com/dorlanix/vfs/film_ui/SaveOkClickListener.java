package com.dorlanix.vfs.film_ui;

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
		// Result code 1 equals Activity.RESULT_FIRST_USER, which differs from the RESULT_OK that
		// sharing returns.
		this.saveScreen.setResult(1, resultIntent);
		this.saveScreen.finish();
	}
}
