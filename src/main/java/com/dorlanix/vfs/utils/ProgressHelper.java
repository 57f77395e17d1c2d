/*
 * Wraps an indeterminate progress dialog for an activity: show builds it on first use with the
 * base message and a cancel button, updateMessage appends text to that base message, and dismiss
 * closes and drops it.
 */
package com.dorlanix.vfs.utils;

import android.app.Activity;
import android.app.ProgressDialog;

import com.dorlanix.vfs.vfm22.R;

public final class ProgressHelper {
	private ProgressDialog dialog = null;
	private Activity activity;
	private String message = null;
	private boolean cancelable;
	
	boolean cancelled;
	
	public ProgressHelper(Activity activity, String message)
	{
		this.activity = activity;
		this.message = message;
		this.cancelable = true;
		this.cancelled = false;
	}
	
	public final void updateMessage(String message)
	{
		try
		{
			// Each update replaces the previous suffix; before show or after dismiss nothing
			// happens.
			if (dialog != null) dialog.setMessage(this.message + " " + message);
		} catch (Throwable e) {};
	}
	
	public final boolean isCancelled() { return cancelled; }
	
	public final void show()
	{
		try
		{	
			if (dialog == null)
			{
				dialog = new ProgressDialog(activity);
				dialog.setMessage(message);
				dialog.setIndeterminate(true);		
				if (cancelable)
				{
					String buttonText = activity.getString(R.string.button_cancel);
					dialog.setButton(buttonText, new ConfirmClickListener(this));
					dialog.setCancelable(true);
				} else
					dialog.setCancelable(false);	
			}
			dialog.show();
		} catch (Throwable e) {};
		cancelled = false;		
	}

	public final void dismiss()
	{		
		if (dialog != null)
		{
			try
			{
				dialog.cancel();
				dialog.dismiss();
			} catch (Throwable e) {};
			// Clearing the field makes the next show build a fresh dialog.
			dialog = null;
			cancelled = false;
		}
	}

}
