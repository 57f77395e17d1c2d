/*
 * Pairs an integer index with a label in public mutable fields.
 */
package com.dorlanix.vfs.utils;

public final class IndexedLabel {
   public IndexedLabel(int index, String label) {
      this.index = index;
      this.label = label;
   }

   public int index;
   public String label;
}
