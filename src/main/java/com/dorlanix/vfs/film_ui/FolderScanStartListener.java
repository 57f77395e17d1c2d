/*
 * Click handler that opens a folder picker, choosing its start path from the typed text, the last
 * media folder or the picker default, in that fallback order.
 */
package com.dorlanix.vfs.film_ui;

import android.view.View;

import com.dorlanix.vfs.utils.AppSettings;
import com.dorlanix.vfs.utils.FilePickerHelper;
import com.dorlanix.vfs.utils.FileUtils;

final class FolderScanStartListener implements View.OnClickListener {
    FolderScanStartListener(AFolderScanEx s) {
        scanner = s;
    }

    private AFolderScanEx scanner;

    @Override
    public final void onClick(View v) {
        String buff = scanner.pathEdit.getText().toString();
        // A typed path that is not a directory is replaced by the last media folder from
        // AppSettings.
        if (!FileUtils.isDirectory(buff)) {
            buff = AppSettings.getInstance().getLastMediaFolder();
        }
        // If that path does not exist either, the picker's default path is used.
        if (!FileUtils.exists(buff)) {
            buff = FilePickerHelper.getDefaultPath();
        }
        FilePickerHelper.setMode(scanner.selectionMode);
        int result = FilePickerHelper.openFolderPicker(scanner.activity, buff);
        // A picker result of 0 resets the scanner's selection mode to 0.
        if (result == 0) {
            scanner.setSelectionMode(0);
        }
    }
}
