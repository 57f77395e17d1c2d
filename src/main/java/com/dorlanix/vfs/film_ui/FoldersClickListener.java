package com.dorlanix.vfs.film_ui;

import android.view.View;

final class FoldersClickListener implements View.OnClickListener
{
	private AFolderScanEx owner;
	
	FoldersClickListener( AFolderScanEx owner )
	{
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View view) {
		// The dialog opens only when history has entries. The selection is clamped first so the dialog
		// preselects an entry of the current history.
		if (owner.folderHistory.getCount() > 0) {
			owner.folderHistory.clampSelection();
			owner.showDialog(100);
		}
	}
}
