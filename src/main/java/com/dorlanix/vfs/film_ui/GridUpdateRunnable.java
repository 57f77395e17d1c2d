/*
 * Runnable that prepares thumbnails for the grid's host first and only then starts the grid's
 * scan.
 */
package com.dorlanix.vfs.film_ui;

final class GridUpdateRunnable implements Runnable {
    GridUpdateRunnable(AFilmEditorGrid g) {
        grid = g;
    }

    private AFilmEditorGrid grid;

    @Override
    public final void run() {
        FilmMenuHelper.initThumbnails(grid.host);
        grid.startScan();
    }
}
