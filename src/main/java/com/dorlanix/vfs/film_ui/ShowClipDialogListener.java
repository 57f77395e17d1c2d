package com.dorlanix.vfs.film_ui;

import android.view.View;

final class ShowClipDialogListener implements View.OnClickListener
{
	private AClipEdit edit;

	ShowClipDialogListener(AClipEdit aClipEdit)
	{
		this.edit = aClipEdit;
	}

	public final void onClick(View view)
	{
		// Dialog 100 opens only when the picker has entries, and clampSelection must run before it is
		// shown.
		if (edit.folderPicker.getCount() > 0)
		{
			edit.folderPicker.clampSelection();
			edit.showDialog(100);
		}
	}
}
