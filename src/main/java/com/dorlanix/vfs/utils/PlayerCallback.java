package com.dorlanix.vfs.utils;

/**
 * Listener for an export: its start, each file copied or zipped, copy failures, errors, progress
 * and the result.
 */
public abstract interface PlayerCallback
{
  public abstract void onError(String error);

  public abstract void onCopyFailed(int index, String error);

  public abstract void onZippingFile(int index, String filePath);

  public abstract void onProgress(int copied, int count);

  public abstract void onResult(boolean success, String error);

  public abstract void onExportStarted();

  public abstract void onZippingComplete();

  public abstract void onCopyingFile(int index, String fileName);
}
