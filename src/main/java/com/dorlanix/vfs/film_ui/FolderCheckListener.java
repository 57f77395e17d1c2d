/*
 * Copies each scan option checkbox in AFolderScanEx into its matching static flag. Every change
 * except the duplicates option also clears the last scan result and refreshes the buttons for the
 * current path. A button that matches none of the boxes gets that refresh too.
 */
package com.dorlanix.vfs.film_ui;

import android.widget.CompoundButton;

final class FolderCheckListener implements CompoundButton.OnCheckedChangeListener {
    private AFolderScanEx owner;

    FolderCheckListener(AFolderScanEx aFolderScanEx) {
        owner = aFolderScanEx;
    }

    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        boolean flag2 = true;
        if (owner.separateFilmCheck == compoundbutton) {
            AFolderScanEx.separateFilm = flag;
        } else
        if (owner.recurseCheck == compoundbutton) {
            AFolderScanEx.recurseScan = flag;
        } else
        if (owner.duplicatesCheck == compoundbutton) {
            AFolderScanEx.excludeDuplicates = flag;
            flag2 = false;
        } else
        if (owner.scanImagesCheck == compoundbutton) {
            AFolderScanEx.scanImages = flag;
        } else
        if (owner.scanSoundsCheck == compoundbutton) {
            AFolderScanEx.scanSounds = flag;
        }
        if (flag2) {
            owner.clearScanResult();
            owner.updateButtons(owner.pathEdit.getText().toString());
        }
    }
}
