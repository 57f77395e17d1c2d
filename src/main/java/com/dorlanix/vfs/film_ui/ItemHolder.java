/*
 * Plain holder for a row view, its clip attributes and its caption, all starting as null.
 */
package com.dorlanix.vfs.film_ui;

import android.view.View;

import com.dorlanix.vfs.utils.ClipAttributes;

public final class ItemHolder {
	public View view = null;
	public ClipAttributes frame = null;
	public String caption = null;
}
