/*
 * One listener per row: toggling marks the MediaEntry at that row's position in the static
 * AFolderScanExMulti.foundFolders list, then has the owning screen recount selected subfolders.
 */
package com.dorlanix.vfs.film_ui;

import android.widget.CompoundButton;

import com.dorlanix.vfs.utils.MediaEntry;

final class CheckItemListener implements CompoundButton.OnCheckedChangeListener
{
	private FolderClipAdapter adapter;
	final private int position;
	
	CheckItemListener( FolderClipAdapter adapter,int position )
	{
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		MediaEntry me = (MediaEntry) AFolderScanExMulti.foundFolders.get(position);
		me.setSelected( isChecked );
		adapter.owner.updateSubfolderCount();
	}
}
