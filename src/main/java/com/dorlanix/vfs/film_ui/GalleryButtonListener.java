/*
 * Dispatches a click in the gallery editor to handleButton, passing the index of the entry in
 * buttons that is the clicked view, compared by identity; any other view is ignored.
 */
package com.dorlanix.vfs.film_ui;

import android.view.View;

final class GalleryButtonListener implements View.OnClickListener {
    private AFilmEditorGallery owner;

    GalleryButtonListener(AFilmEditorGallery aFilmEditorGallery) {
        this.owner = aFilmEditorGallery;
    }

    @Override
    public final void onClick(View v) {
        for (int i = 0; i < this.owner.buttonIds.length; i++) {
            if (v == this.owner.buttons.get(i)) {
                this.owner.handleButton(i);
                return;
            }
        }
    }
}
