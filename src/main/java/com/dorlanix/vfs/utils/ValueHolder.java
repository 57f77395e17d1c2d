package com.dorlanix.vfs.utils;

/**
 * Getter and setter for a zoom percent.
 */
public interface ValueHolder {
	public int getZoom();
	public void setZoom(int zoom);
}
