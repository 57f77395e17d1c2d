/*
 * Lets a scan poll for cancellation and receive status text.
 */
package com.dorlanix.vfs.utils;

public abstract interface ScanListener
{
  public abstract boolean isCancelled();

  public abstract void onScanProgress(String status);
}
