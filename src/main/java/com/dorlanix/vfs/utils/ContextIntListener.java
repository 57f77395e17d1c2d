package com.dorlanix.vfs.utils;

import android.content.Context;

/**
 * Passes each volume percent to ViewUtils.setVolumePercent with the stored context.
 */
public final class ContextIntListener implements SelectionListener {
	private Context context;

	public ContextIntListener(Context contex) {
		context = contex;
	}

	@Override
	public final void setVolumePercent(int percent) {
		ViewUtils.setVolumePercent(context, percent);
	}
}
