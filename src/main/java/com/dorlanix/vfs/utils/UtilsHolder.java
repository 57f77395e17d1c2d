/*
 * Empty final class with no members.
 */
package com.dorlanix.vfs.utils;

public final class UtilsHolder
{
}
