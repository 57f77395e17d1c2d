/*
 * Image getter that records image sources from parsed HTML instead of loading them, and returns
 * null for each. A source that exists is kept as given; otherwise it is resolved against the HTML
 * file's folder and kept only if that path exists.
 */
package com.dorlanix.vfs.film_ui;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.dorlanix.vfs.utils.FileUtils;

import java.util.ArrayList;

final class HtmlImageGetter implements Html.ImageGetter {
	private final ArrayList images;
	private final String basePath;

	HtmlImageGetter(ArrayList list, String s) {
		images = list;
		basePath = s;
	}

	@Override
	public final Drawable getDrawable(String s) {
		if (FileUtils.exists(s)) {
			images.add(s);
		} else
		{
			String s1 = FileUtils.getParentPath(basePath) + "/" + s;
			if (FileUtils.exists(s1))
			{
				images.add(s1);
			}
		}
		return null;
	}
}
