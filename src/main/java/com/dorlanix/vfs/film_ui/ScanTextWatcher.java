/*
 * After every edit to the watched field, discards the previous scan result and then refreshes the
 * buttons for the new text. Results from the old text are therefore cleared before the buttons
 * update.
 */
package com.dorlanix.vfs.film_ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text listener for the folder scan screen
 */
final class ScanTextWatcher implements TextWatcher {
	private AFolderScanEx scanScreen;
	ScanTextWatcher(AFolderScanEx scanScreen){
		super();
		this.scanScreen = scanScreen;
	}
	@Override
	public final void afterTextChanged(Editable s) {
		scanScreen.clearScanResult();
		scanScreen.updateButtons(s.toString());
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
