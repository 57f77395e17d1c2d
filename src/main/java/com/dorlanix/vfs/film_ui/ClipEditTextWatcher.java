package com.dorlanix.vfs.film_ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.dorlanix.vfs.utils.AppSettings;
import com.dorlanix.vfs.utils.FileUtils;

final class ClipEditTextWatcher implements TextWatcher
{
	private AClipEdit edit;

	ClipEditTextWatcher(AClipEdit aClipEdit)
	{
		this.edit = aClipEdit;
	}

	public final void afterTextChanged(Editable editable)
	{
		String s = editable.toString();
		// Text naming an existing file is used as is. Otherwise a media file is searched for, and
		// a miss stores "" so filePath is never null here.
		if (FileUtils.exists(s))
		{
			AClipEdit.filePath = s;
		} else
		if ((AClipEdit.filePath = AppSettings.getInstance().findMediaFile(s)) == null)
		{
			AClipEdit.filePath = "";
		}
		// Runs on every edit, including when the path is empty.
		edit.updateIcon(AClipEdit.filePath);
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
}
