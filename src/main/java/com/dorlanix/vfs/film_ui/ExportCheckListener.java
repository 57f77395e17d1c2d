/*
 * Check-change listener for the export screen; its handler body is empty, so toggling changes no
 * state here.
 */
package com.dorlanix.vfs.film_ui;

import android.widget.CompoundButton;

final class ExportCheckListener implements CompoundButton.OnCheckedChangeListener
{
	private AFilmExport owner;
	
	ExportCheckListener( AFilmExport owner )
	{
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

}
