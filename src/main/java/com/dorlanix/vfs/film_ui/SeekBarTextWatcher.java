/*
 * Keeps a seek bar in step with the text field it is attached to. Each edit is parsed as a zoom
 * percent and set as the seek bar's progress, and the mark-default check box is cleared.
 */
package com.dorlanix.vfs.film_ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.dorlanix.vfs.utils.ViewUtils;

//simple listener to process autochange of text 
//in the seek bar item
final class SeekBarTextWatcher implements TextWatcher {
	private final SeekBar seekBar;
	private final CheckBox markDefaultCheck;
	SeekBarTextWatcher(SeekBar sb, CheckBox chk){
		this.seekBar = sb;
		this.markDefaultCheck = chk;
	}
	@Override
	public final void afterTextChanged(Editable s) {
		//flag prevents re-entrant updates
		if (FilmMenuHelper.zoomDialogOpen){
			// The flag is cleared while the seek bar and check box change, so a text change fired
			// from inside that update skips this block; it is set again afterwards.
			FilmMenuHelper.zoomDialogOpen = false;
			int newProgress = ViewUtils.parseZoomPercent(s.toString());
			seekBar.setProgress(newProgress);
			this.markDefaultCheck.setChecked(false);
			FilmMenuHelper.zoomDialogOpen = true;
		}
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
