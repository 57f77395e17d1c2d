package com.dorlanix.vfs.film_ui;

import android.view.View;

final class FoldersClickListener2 implements View.OnClickListener
{
	private AFolderScan owner;
	
	FoldersClickListener2( AFolderScan owner )
	{
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View view) {
		// The dialog opens only when the picker has entries. The selection is clamped first so it
		// lies inside the list.
		if (owner.folderPicker.getCount() > 0) {
			owner.folderPicker.clampSelection();
			owner.showDialog(100);
		}
	}
}
