package com.dorlanix.vfs.film_ui;

final class GalleryUpdateRunnable implements Runnable {
    GalleryUpdateRunnable(AFilmEditorGallery g) {
        gallery = g;
    }

    private AFilmEditorGallery gallery;

    @Override
    public final void run() {
        // Reads the static scanStatus when run, not when constructed.
        FilmMenuHelper.setThumbnailStatus(AFilmEditorGallery.scanStatus);
    }
}
