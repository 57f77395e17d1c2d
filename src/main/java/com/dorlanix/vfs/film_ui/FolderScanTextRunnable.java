/*
 * Runnable that copies the shared static statusText into the scanner's indicator view, reading it
 * when run.
 */
package com.dorlanix.vfs.film_ui;

final class FolderScanTextRunnable implements Runnable {
    FolderScanTextRunnable(AFolderScanExMulti s) {
        scanner = s;
    }

    private AFolderScanExMulti scanner;

    @Override
    public final void run() {
        scanner.indicatorText.setText(AFolderScanExMulti.statusText);
    }
}
