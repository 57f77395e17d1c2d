package com.dorlanix.vfs.utils;

/**
 * Receives horizontal swipes (true towards the next clip) and single taps.
 */
public abstract interface StateListener
{
  public abstract void onSwipe(boolean toNext);

  public abstract void onTap();
}
