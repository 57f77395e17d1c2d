package com.dorlanix.vfs.film_ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.dorlanix.vfs.utils.AppSettings;
import com.dorlanix.vfs.utils.FileUtils;

/**
 * Whenever file name is changed, show the full path as well
 */
final class SaveNameWatcher implements TextWatcher {
	private AFilmSaveNew saveScreen;
	SaveNameWatcher(AFilmSaveNew filmSave){
		super();
		this.saveScreen = filmSave;
	}
	@Override
	public final void afterTextChanged(Editable s) {
		// A null Editable becomes an empty name, which disables the OK button below.
		this.saveScreen.fileName = (s != null ? s.toString() : "");
		// For example, typing "trip" gives getDefaultFolder() + "/trip" + the default film
		// extension.
		this.saveScreen.filePath = saveScreen.getDefaultFolder() + "/" + this.saveScreen.fileName + 
			AppSettings.getInstance().getDefaultFilmExtension();
		this.saveScreen.filePathEdit.setText(this.saveScreen.filePath);
		boolean exists = FileUtils.exists(this.saveScreen.filePath);
		// Both overwrite flags follow whether a file already exists at that path.
		saveScreen.setOverwriteState(exists, exists);
		//also, don't save if the field's empty
		this.saveScreen.okButton.setEnabled(!FileUtils.isEmpty(this.saveScreen.fileName));
	}
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		//do nothing
	}
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		//do nothing
	}
}
