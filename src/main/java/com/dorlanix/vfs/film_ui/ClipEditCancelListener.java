/*
 * Dialog button handler, built with an AClipEdit, that cancels its dialog whichever button was
 * pressed.
 */
package com.dorlanix.vfs.film_ui;

import android.content.DialogInterface;

final class ClipEditCancelListener implements DialogInterface.OnClickListener
{
	private AClipEdit edit;

	ClipEditCancelListener(AClipEdit aClipEdit)
	{
		this.edit = aClipEdit;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
