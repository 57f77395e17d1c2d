/*
 * Item click handler for the film editor gallery that opens the clip menu for the tapped position
 * on the gallery's host.
 */
package com.dorlanix.vfs.film_ui;

import android.view.View;
import android.widget.AdapterView;

final class GalleryItemClickListener implements AdapterView.OnItemClickListener {
    GalleryItemClickListener(AFilmEditorGallery g) {
        gallery = g;
    }

    private AFilmEditorGallery gallery;

    @Override
    public final void onItemClick(AdapterView parent, View view, int pos, long id) {
        FilmMenuHelper.showClipMenu(gallery.host, pos);
    }
}
