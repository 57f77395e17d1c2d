/*
 * Search request whose text is split on single spaces, so a double space gives an empty word;
 * matches start empty and hasMatch false.
 */
package com.dorlanix.vfs.utils;

import java.util.ArrayList;

public final class TagQuery
{
  public boolean currentFilmOnly;
  public boolean hasMatch;
  public ArrayList matches;
  public String text;
  public String[] words;

  public TagQuery(String text, boolean currentFilmOnly)
  {
    this.hasMatch = false;
    this.currentFilmOnly = currentFilmOnly;
    this.text = text;
    this.words = this.text.split(" ");
    this.matches = new ArrayList();
  }
}
