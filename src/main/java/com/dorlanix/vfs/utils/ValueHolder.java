package com.dorlanix.vfs.utils;

/**
 * Getter and setter for a single int value.
 */
public interface ValueHolder {
	public int getValue();
	public void setValue(int value);
}
