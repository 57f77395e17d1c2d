package com.dorlanix.vfs.utils;

/**
 * Read and write access to one integer value.
 */
public abstract interface IntValue
{
  public abstract int getValue2();

  public abstract void setValue2(int paramInt);
}
