/*
 * Dialog button handler that cancels its dialog whichever button was pressed.
 */
package com.dorlanix.vfs.film_ui;

import android.content.DialogInterface;

final class CancelDialogListener2 implements DialogInterface.OnClickListener
{
	CancelDialogListener2()
	{
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
