/*
 * Keeps one shared status read from a reply Uri: status=true enables it, and deviceInfo=no or
 * false then clears deviceInfoAllowed.
 */
package com.dorlanix.vfs.utils;

import android.net.Uri;

public final class DeviceStatus {
	public boolean enabled;
	public boolean deviceInfoAllowed;

	private static DeviceStatus instance = new DeviceStatus();
	
	private DeviceStatus() { setStatus(false); }
	
	public static DeviceStatus getInstance() {
		return instance;
	}

	private void setStatus(boolean enabled)
	{
		this.enabled = enabled;
		deviceInfoAllowed = true;
	}
	
	public final void applyStatusUri(Uri replyUri)
	{
		String str = replyUri.getQueryParameter("status");
		// A missing status, or any value but true in any case, disables it; each setStatus call
		// resets deviceInfoAllowed to true.
		if (str == null || !str.equalsIgnoreCase("true"))
		{
			setStatus(false);
			return;
		}
		setStatus(true);
		str = replyUri.getQueryParameter("deviceInfo");
		if (str != null) 
		{
			if (str.equalsIgnoreCase("no") || str.equalsIgnoreCase("false"))
				deviceInfoAllowed = false;
		}
	}
}
