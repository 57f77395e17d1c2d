/*
 * Starts a folder scan on the owning screen each time its button is clicked.
 */
package com.dorlanix.vfs.film_ui;

import android.view.View;

final class ScanClickListener implements View.OnClickListener
{
	private AFolderScan owner;
	
	ScanClickListener( AFolderScan owner )
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		owner.startScan();
	}
}
