/*
 * Enables the OK button whenever the overwrite box is checked. When the box is unchecked, OK stays
 * enabled only if nothing exists yet at the screen's current filePath, so unchecking while the
 * file exists disables OK.
 */
package com.dorlanix.vfs.film_ui;

import android.widget.CompoundButton;

import com.dorlanix.vfs.utils.FileUtils;

/**
 * Handling special overwrite
 * check-box event 
 */
final class SaveCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	private AFilmSaveNew saveScreen;
	SaveCheckChangeListener(AFilmSaveNew filmSave){
		super();
		this.saveScreen = filmSave;
	}
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		//verify existence
		this.saveScreen.okButton.setEnabled(isChecked ? true : !FileUtils.exists(this.saveScreen.filePath));
	}
}
