package com.dorlanix.vfs.film_ui;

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
		// Result code 0 equals Activity.RESULT_CANCELED, and an empty Intent is still returned.
		this.saveScreen.setResult(0, resultIntent);
		this.saveScreen.finish();
	}
}
