/*
 * Builds a single-choice dialog over the saved media folders, with OK, Cancel and selection
 * handled by listener classes that receive this object. The list comes from AppSettings at
 * construction, sorted with order mode 0 and filtered to existing directories. addFolder reloads
 * it when a new folder is added.
 */
package com.dorlanix.vfs.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;

import com.dorlanix.vfs.vfm22.R;

import java.util.ArrayList;

public final class FolderPickerDialog {
	int selectedIndex;
	ArrayList folders;

	public FolderPickerDialog() {
		selectedIndex = 0;
		folders = AppSettings.getInstance().getSortedList(1, 0);
	}

	public final int getCount() {
		return folders.size();
	}

	public final Dialog createDialog(Activity dlgHost, EditText targetView, String promptText) {
		if (folders == null)
			return null;
		else
			return new AlertDialog.Builder(dlgHost).setTitle(promptText).setIcon(R.drawable.icon_folder)
					.setSingleChoiceItems((CharSequence[]) folders.toArray(new String[0]), selectedIndex, new SelectionDialogListener(this))
					.setPositiveButton(R.string.button_ok, new PasteTextDialogListener(this, dlgHost, targetView)).setNegativeButton(R.string.button_cancel, new CancelDialogListener(this, dlgHost)).setCancelable(true).create();
	}

	/**
	 * The list is reloaded only when the folder is new. setLastMediaFolder then stores it only if
	 * it is an existing directory, and getSortedList shows only existing directories.
	 */
	public final void addFolder(String dir) {
		if (!FileUtils.isEmpty(dir)) {
			if (AppSettings.getInstance().addMediaFolder(dir))
				folders = AppSettings.getInstance().getSortedList(1, 0);
			AppSettings.getInstance().setLastMediaFolder(dir);
		}
	}

	/**
	 * Resets to the first row when the list has shrunk below the selection, for example index 4
	 * with 3 folders; an empty list keeps the index.
	 */
	public final void clampSelection() {
		int count = folders.size();
		if (count > 0 && selectedIndex >= count)
			selectedIndex = 0;
	}
}
