/*
 * Runnable that frees cached thumbnails, disables FilmManager, rebuilds the grid, then posts the
 * grid's updateTask to run 100 milliseconds later.
 */
package com.dorlanix.vfs.film_ui;

import com.dorlanix.vfs.utils.FilmManager;

final class GridRefreshRunnable implements Runnable {
    GridRefreshRunnable(AFilmEditorGrid g) {
        grid = g;
    }

    private AFilmEditorGrid grid;

    @Override
    public final void run() {
        FilmMenuHelper.releaseThumbnails();
        FilmManager.setEnabled(false);
        grid.refreshGrid();
        grid.postTask(grid.updateTask, 100L);
    }
}
