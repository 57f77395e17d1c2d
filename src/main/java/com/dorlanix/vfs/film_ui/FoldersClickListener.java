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
		// The dialog opens only when history has entries. The list is rebuilt first so the dialog
		// shows the current history.
		if (owner.folderHistory.getCount() > 0) {
			owner.folderHistory.buildList();
			owner.showDialog(100);
		}
	}
}
