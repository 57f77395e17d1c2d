/*
 * Runnable that sets up thumbnails for the gallery host and then starts the gallery scan, in that
 * order.
 */
package com.dorlanix.vfs.film_ui;

final class GalleryRefreshTask implements Runnable {
	private AFilmEditorGallery owner;

	GalleryRefreshTask(AFilmEditorGallery aFilmEditorGallery) {
		owner = aFilmEditorGallery;
	}

	@Override
	public final void run() {
		FilmMenuHelper.initThumbnails(owner.host);
		owner.startScan();
	}
}
