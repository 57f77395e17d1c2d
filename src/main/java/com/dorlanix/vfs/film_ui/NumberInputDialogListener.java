/*
 * Dialog button handler that cancels the dialog and then sends a volume to the IntValue. It sends
 * -1 when the checkbox is checked; otherwise it sends the typed text, parsed with parseIntOr and a
 * default of 0.
 */
package com.dorlanix.vfs.film_ui;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dorlanix.vfs.utils.IntValue;
import com.dorlanix.vfs.utils.ViewUtils;

final class NumberInputDialogListener implements DialogInterface.OnClickListener
{
	private final CheckBox box;
	private final IntValue callback;
	private final EditText text;

	NumberInputDialogListener(CheckBox checkbox, IntValue intvalue, EditText edittext)
	{
		box = checkbox;
		callback = intvalue;
		this.text = edittext;
	}

	public final void onClick(DialogInterface dialogInterface, int i)
	{
		dialogInterface.cancel();
		if (box.isChecked())
			callback.setVolume(-1);
		else
			callback.setVolume(ViewUtils.parseIntOr(text.getText().toString(), 0));
	}
}
