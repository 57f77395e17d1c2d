/*
 * After every edit, builds the export path as the export directory plus "/" plus the name and
 * shows it. The target counts as existing only for a non-empty name whose file exists, and start
 * is enabled only for a non-empty name; an empty name yields a path ending in "/", no target flag
 * and a disabled button.
 */
package com.dorlanix.vfs.film_ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.dorlanix.vfs.utils.FileUtils;
import com.dorlanix.vfs.utils.FilmManager;

final class FileNameWatcher implements TextWatcher
{
	private AFilmExport owner;

	FileNameWatcher( AFilmExport owner )
	{
		this.owner = owner;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	    owner.fileName = s.toString();
		
		owner.filePath = FilmManager.getExportDirectory() + "/" + owner.fileName;		  		
		owner.folderPathEdit.setText( owner.filePath );
		
		owner.setTargetExists(FileUtils.exists(owner.filePath) && (!FileUtils.isEmpty(owner.fileName))  );
		
		owner.startButton.setEnabled( !FileUtils.isEmpty(owner.fileName) );
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,int count) {}
}
