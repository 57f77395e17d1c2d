/*
 * Consumes the shared FilmIntent: when a film play was requested, launches the player from the
 * requested start clip with the main title.
 */
package com.dorlanix.vfs.film_ui;

import com.dorlanix.vfs.utils.ActionResources;
import com.dorlanix.vfs.utils.FilmIntent;

final class PendingFilmRunner implements Runnable {
    private AFilmEditor owner;

    PendingFilmRunner(AFilmEditor aFilmEditor) {
        this.owner = aFilmEditor;
    }

    @Override
    public final void run() {
        FilmIntent fi = FilmIntent.getInstance();
        if (fi.playFilmAction) {
            ActionResources.getProvider().launchPlayer(this.owner.host, fi.startClip, 2, FilmMenuHelper.mainTitle, true);
            // Resetting keeps a later run from launching the same film a second time.
            fi.reset();
        }
    }
}
