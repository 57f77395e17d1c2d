/*
 * Updates the gallery title when an item is selected. It clears the title icon and shows the clip
 * label for that position, or a 1-based "Position: n" when the film has no clips, e.g. position 0
 * gives "Position: 1". Clearing the selection blanks the title.
 */
package com.dorlanix.vfs.film_ui;

import android.view.View;
import android.widget.AdapterView;

import com.dorlanix.vfs.utils.FilmManager;
import com.dorlanix.vfs.vfm22.R;

final class GalleryItemSelectListener implements AdapterView.OnItemSelectedListener {
	private AFilmEditorGallery owner;

	GalleryItemSelectListener(AFilmEditorGallery aFilmEditorGallery) {
		owner = aFilmEditorGallery;
	}

	@Override
	public final void  onItemSelected(AdapterView parent, View view, int position, long id) {
		owner.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_empty16, 0, 0, 0);
		if (FilmManager.instance.getClipCount() != 0) {
			owner.titleView.setText(FilmManager.instance.getClipLabel(position));
		} else
			owner.titleView.setText("Position: " + (position + 1));
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
		owner.titleView.setText("");
	}
}
