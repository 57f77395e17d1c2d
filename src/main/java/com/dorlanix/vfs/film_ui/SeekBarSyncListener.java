/*
 * Copies seek bar moves into the volume text field as a base-10 number and unchecks the box, but
 * only while the volume dialog flag is set.
 */
package com.dorlanix.vfs.film_ui;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

final class SeekBarSyncListener implements SeekBar.OnSeekBarChangeListener
{
	private final EditText text;
	private final CheckBox box;

	SeekBarSyncListener(EditText text, CheckBox box)
	{
		this.text = text;
		this.box = box;
	}

	public final void onProgressChanged(SeekBar seekbar, int i, boolean flag)
	{
		if (FilmMenuHelper.volumeDialogOpen)
		{
			// The flag stays false while the field and box change and is set again afterwards, so
			// anything that checks it during those calls sees it off.
			FilmMenuHelper.volumeDialogOpen = false;
			text.setText(Integer.toString(i, 10));
			box.setChecked(false);
			FilmMenuHelper.volumeDialogOpen = true;
		}
	}

	public final void onStartTrackingTouch(SeekBar seekbar)
	{
	}

	public final void onStopTrackingTouch(SeekBar seekbar)
	{
	}
}
