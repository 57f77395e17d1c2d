/*
 * Empty package-private class with only a no-argument constructor.
 */
package com.dorlanix.vfs.vfm22;

final class MenuMarker
 {
   MenuMarker()
    {
    }
 }
