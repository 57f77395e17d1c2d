/*
 * Opens the folder picker at a starting path. It uses the typed path if it is a directory,
 * otherwise the last media folder from settings, and the picker default if that path does not
 * exist. The owner's browse state sets the picker mode, and a return of 0 from openFolderPicker
 * resets that state to 0.
 */
package com.dorlanix.vfs.film_ui;

import android.view.View;

import com.dorlanix.vfs.utils.AppSettings;
import com.dorlanix.vfs.utils.FilePickerHelper;
import com.dorlanix.vfs.utils.FileUtils;

final class BrowseClickListener implements View.OnClickListener
{
	private AFolderScan owner;
	
	BrowseClickListener( AFolderScan owner )
	{
		this.owner = owner;
	}
	
    @Override
    public final void onClick(View view) {
		/*
   		 * open the folder picker at the entered, the last or the default path
   		 */
		String path = owner.folderEdit.getText().toString();
		if( !FileUtils.isDirectory( path) )
		{
			path = AppSettings.getInstance().getLastMediaFolder(); 			
		}
		
		if( !FileUtils.exists(path) )
			path = FilePickerHelper.getDefaultPath();
			   
		FilePickerHelper.setMode(owner.browseState);
		boolean launched = FilePickerHelper
				.openFolderPicker(owner.activity, path) == 0;
		if (launched)
			owner.setBrowseState(0);
	}
}
