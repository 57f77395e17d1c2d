/*
 * Groups SearchMatch items under a folder name. The items list has package access and no adder in
 * this class. getDisplayText joins the name from FileUtils.getFileNameOrPath with the item count,
 * e.g. "Music: 3".
 */
package com.dorlanix.vfs.utils;

import java.util.ArrayList;

public final class MediaFolder
{
  private String name;
  ArrayList items;

  public MediaFolder(String paramString)
  {
    this.name = paramString;
    this.items = new ArrayList();
  }

  public final int getCount()
  {
    return this.items.size();
  }

  public final String getDisplayText()
  {
    String str = FileUtils.getFileNameOrPath(this.name);
    int i = this.items.size();
    return str + ": " + i;
  }

  public final SearchMatch getItem(int paramInt)
  {
    return (SearchMatch)this.items.get(paramInt);
  }

  public final String getName()
  {
    return this.name;
  }
}
