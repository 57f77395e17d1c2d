/*
 * Callback with one refresh method taking no arguments and returning nothing.
 */
package com.dorlanix.vfs.utils;

public abstract interface Refresher
{
  public abstract void refresh();
}
