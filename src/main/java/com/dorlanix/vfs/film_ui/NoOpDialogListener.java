/*
 * Dialog button handler whose click does nothing.
 */
package com.dorlanix.vfs.film_ui;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener
{
	NoOpDialogListener()
	{
	}

	@Override
	public final void onClick(DialogInterface dialog, int i)
    {
	}
}
