package com.dorlanix.vfs.film_ui;

final class SearchRunnable implements Runnable {
    SearchRunnable(ASearch s) {
        search = s;
    }

    private ASearch search;

    @Override
    public final void run() {
        // Shows the static scannedPath as it stands when this runs.
        ASearch.updateProgressMessage(ASearch.scannedPath);
    }
}
