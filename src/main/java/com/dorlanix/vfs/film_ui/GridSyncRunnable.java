package com.dorlanix.vfs.film_ui;

final class GridSyncRunnable implements Runnable {
    GridSyncRunnable(AFilmEditorGrid g) {
        grid = g;
    }

    private AFilmEditorGrid grid;

    @Override
    public final void run() {
        // Reads the static scanStatus when run, not when constructed.
        FilmMenuHelper.setThumbnailStatus(AFilmEditorGrid.scanStatus);
    }
}
