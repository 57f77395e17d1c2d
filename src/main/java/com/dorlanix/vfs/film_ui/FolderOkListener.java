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
		// The screen stays open when overwrite is not confirmed.
		if(owner.checkConfirmOverwrite() )
		{
			owner.finish();
        }			
	}
}
