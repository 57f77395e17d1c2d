/*
 * Dispatches clicks on the AFilmOpen buttons: browse, OK, search and recent each run their own
 * action, and other views do nothing.
 */
package com.dorlanix.vfs.film_ui;

import android.view.View;

import com.dorlanix.vfs.utils.FilePickerHelper;
import com.dorlanix.vfs.utils.FilmManager;

final class FilmOpenClickRouter implements View.OnClickListener
{
	private AFilmOpen open;

	FilmOpenClickRouter(AFilmOpen aFilmOpen)
	{
		this.open = aFilmOpen;
	}

	public final void onClick(View view)
	{
		if (view == open.browseButton)
		{
			String s = FilmManager.resolveFolder(open.editPath.getText().toString());
			FilePickerHelper.setMode(open.selectedOption);
			// The picker opens at the folder resolved from the typed path, and a return value of 0
			// sets radio option 0.
			if (FilePickerHelper.openFilePicker(open.activity, s) == 0)
			{
				open.setRadioOption(0);
			}
		} else
		if (view == open.okButton)
		{
			if (open.confirmSelection())
			{
				open.finish();
			}
		} else
		if (view == open.searchButton)
		{
			ASearch.launch(open.activity, true, "");
		} else
		if (view == open.recentButton)
		{
			int i = open.recentPaths.size();
			if (i > 0)
			{
				// An index past the end of the list is reset to 0 before dialog 201 shows, e.g.
				// index 5 with 3 recent paths becomes 0.
				if (open.recentIndex >= i)
				{
					open.recentIndex = 0;
				}
				open.showDialog(201);
			}
		}
	}
}
