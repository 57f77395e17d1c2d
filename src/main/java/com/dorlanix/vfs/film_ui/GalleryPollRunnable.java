/*
 * Runnable that checks the shared FilmIntent singleton and, only when a play-film action is
 * pending, launches the player at its start clip with mode 2 and the main title, then resets the
 * intent.
 */
package com.dorlanix.vfs.film_ui;

import com.dorlanix.vfs.utils.ActionResources;
import com.dorlanix.vfs.utils.FilmIntent;

final class GalleryPollRunnable implements Runnable {
    GalleryPollRunnable(AFilmEditorGallery g) {
        gallery = g;
    }

    private AFilmEditorGallery gallery;

    @Override
    public final void run() {
        FilmIntent intent = FilmIntent.getInstance();
        if (intent.playFilmAction) {
            ActionResources.getProvider().launchPlayer(gallery.host, intent.startClip, 2, FilmMenuHelper.mainTitle, true);
            intent.reset();
        }
    }
}
