package com.dorlanix.vfs.utils;

/**
 * Receives enabled-state changes and general update notices.
 */
public abstract interface StateListener
{
  public abstract void onEnabledChanged(boolean paramBoolean);

  public abstract void onUpdate();
}
