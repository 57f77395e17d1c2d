/*
 * Dialog button handler that cancels its dialog whichever button was pressed.
 */
package com.dorlanix.vfs.film_ui;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener
{
	@Override
	public final void onClick(DialogInterface dialog, int i)
    {
        dialog.cancel();
	}
}
