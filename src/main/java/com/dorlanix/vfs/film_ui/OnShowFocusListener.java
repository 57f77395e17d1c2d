/*
 * Dialog show handler that calls ViewUtils.toggleSoftKeyboard with false for the given text field
 * each time the dialog appears.
 */
package com.dorlanix.vfs.film_ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.dorlanix.vfs.utils.ViewUtils;

final class OnShowFocusListener implements DialogInterface.OnShowListener
{
	private final Activity activity;
	private final EditText text;

	OnShowFocusListener(Activity activity, EditText edittext)
	{
		this.activity = activity;
		text = edittext;
	}

	public final void onShow(DialogInterface dialog)
	{
		ViewUtils.toggleSoftKeyboard(activity, text, false);
	}
}
