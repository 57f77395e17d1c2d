/*
 * Runnable whose only work is calling updateProgressDone on the multi-folder scanner it was given.
 */
package com.dorlanix.vfs.film_ui;

final class FolderScanMultiRunnable implements Runnable {
    FolderScanMultiRunnable(AFolderScanExMulti s) {
        scanner = s;
    }

    private AFolderScanExMulti scanner;

    @Override
    public final void run() {
        scanner.updateProgressDone();
    }
}
