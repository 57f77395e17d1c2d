/*
 * Holds a label, detail text and index, starting empty with index -1.
 */
package com.dorlanix.vfs.utils;

public final class ItemInfo
{
  public String detail;
  public int index;
  public String label;

  public ItemInfo()
  {
    this.label = "";
    this.detail = "";
    this.index = -1;
  }
}
