/*
 * Click handler that acts only when the clicked view is the scanner's okButton, calling
 * startOrCancel; clicks from other views change nothing.
 */
package com.dorlanix.vfs.film_ui;

import android.view.View;

final class FolderScanMultiClickListener implements View.OnClickListener {
    FolderScanMultiClickListener(AFolderScanExMulti s) {
        scanner = s;
    }

    private AFolderScanExMulti scanner;

    @Override
    public final void onClick(android.view.View v) {
        if (v == scanner.okButton) {
            scanner.startOrCancel();
        }
    }
}
