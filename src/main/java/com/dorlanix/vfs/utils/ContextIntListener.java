package com.dorlanix.vfs.utils;

import android.content.Context;

/**
 * Passes each selected index to ViewUtils.setVolumePercent with the stored context.
 */
public final class ContextIntListener implements SelectionListener {
	private Context context;

	public ContextIntListener(Context contex) {
		context = contex;
	}

	@Override
	public final void onIndexChanged(int index) {
		ViewUtils.setVolumePercent(context, index);
	}
}
