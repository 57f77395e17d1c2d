package com.dorlanix.vfs.film_ui;

import android.view.View;

final class FolderOkListener implements View.OnClickListener
{
    private AFolderScan owner;
    
    FolderOkListener( AFolderScan owner )
    {
    	this.owner = owner;
    }
    
	@Override
	public final void onClick(View view) {
		// The screen stays open when no clips were added.
		if(AFolderScan.addScannedClips(owner) )
		{
			owner.finish();
        }			
	}
}
