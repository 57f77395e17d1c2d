/*
 * Holds one mutable string, starting empty, in a public field.
 */
package com.dorlanix.vfs.utils;

public final class TextHolder {
   public String text = new String();
}
