/*
 * Runnable that frees cached thumbnails, disables FilmManager, rebuilds the gallery, then posts
 * the gallery's pollTask to run 100 milliseconds later.
 */
package com.dorlanix.vfs.film_ui;

import com.dorlanix.vfs.utils.FilmManager;

final class GalleryRefreshRunnable implements Runnable {
    GalleryRefreshRunnable(AFilmEditorGallery g) {
        gallery = g;
    }

    private AFilmEditorGallery gallery;

    @Override
    public final void run() {
        FilmMenuHelper.releaseThumbnails();
        FilmManager.setEnabled(false);
        gallery.refreshGallery();
        gallery.postTask(gallery.pollTask, 100L);
    }
}
