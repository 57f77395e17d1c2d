/*
 * Every edit of the folder field drops the previous scan result before the controls are refreshed
 * for the new path, so old results are not kept for a changed folder.
 */
package com.dorlanix.vfs.film_ui;

import android.text.Editable;
import android.text.TextWatcher;

final class FolderPathWatcher implements TextWatcher
{
	private AFolderScan owner;
	
	FolderPathWatcher( AFolderScan owner )
	{
		this.owner = owner;
	}

	@Override
	public final void onTextChanged( CharSequence s, int start, int before,
					int count) {
	}
		

	@Override
	public final void afterTextChanged(Editable str) {
		owner.clearScanResult();
		String path = str.toString();
		owner.updateControls( path );
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}
}
