package com.dorlanix.vfs.utils;

/**
 * Read and write access to a volume percent.
 */
public abstract interface IntValue
{
  public abstract int getVolume();

  public abstract void setVolume(int volume);
}
