package com.dorlanix.vfs.utils;

/**
 * Callbacks for a long operation: its start, each item it starts on, error messages and progress.
 */
public interface StatusListener {
	void onMessage(String msg);
	void onProcessing(int index, String path);
	void onStarted();
	void onProgress(int count);
}
