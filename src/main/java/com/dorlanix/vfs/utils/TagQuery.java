package com.dorlanix.vfs.utils;

import java.util.ArrayList;

public final class TagQuery
{
  public boolean exact;
  public boolean hasMatch;
  public ArrayList matches;
  public String text;
  public String[] words;

  public TagQuery(String paramString, boolean paramBoolean)
  {
    this.hasMatch = false;
    this.exact = paramBoolean;
    this.text = paramString;
    String str = this.text;
    // Splitting on single spaces yields empty words for repeated spaces. Null text throws.
    this.words = str.split(" ");
    this.matches = new ArrayList();
  }
}
