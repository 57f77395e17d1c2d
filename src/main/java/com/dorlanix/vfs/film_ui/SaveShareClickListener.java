/*
 * Closes the save screen with RESULT_OK and returns filePath both as the Intent's data URI and as
 * the file_path extra.
 */
package com.dorlanix.vfs.film_ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class SaveShareClickListener implements View.OnClickListener {
	private AFilmSaveNew saveScreen;
	SaveShareClickListener(AFilmSaveNew filmSave){
		super();
		this.saveScreen = filmSave;
	}
	@Override
	public final void onClick(View v) {
		Intent resultIntent = new Intent();
		// Uri.parse keeps a plain path as it is, so the data carries no scheme unless filePath
		// already contains one.
		resultIntent.setData(Uri.parse(this.saveScreen.filePath));
		resultIntent.putExtra("file_path", this.saveScreen.filePath);
		this.saveScreen.setResult(Activity.RESULT_OK, resultIntent);
		this.saveScreen.finish();
	}
}
