package com.dorlanix.vfs.utils;

/**
 * Listener for player start, stop, progress, errors, results and item or track changes.
 */
public abstract interface PlayerCallback
{
  public abstract void onError(String paramString);

  public abstract void onItemAdded(int paramInt, String paramString);

  public abstract void onItemUpdated(int paramInt, String paramString);

  public abstract void onProgress(int paramInt1, int paramInt2);

  public abstract void onResult(boolean paramBoolean, String paramString);

  public abstract void onExportStarted();

  public abstract void onZippingComplete();

  public abstract void onTrackChanged(int paramInt, String paramString);
}
