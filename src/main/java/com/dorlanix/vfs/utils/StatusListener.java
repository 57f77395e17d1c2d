package com.dorlanix.vfs.utils;

/**
 * Callbacks for a long operation: messages, coded errors, progress and completion.
 */
public interface StatusListener {
	void onMessage(String msg);
	void onError(int code, String error);
	void onComplete();
	void onProgress(int procent);
}
