/*
 * A named media path with a selection flag that starts true, and a MediaSummary built from the
 * folder path and four scanSettings flags.
 */
package com.dorlanix.vfs.utils;

/**
 * MediaEntry.
 */
public final class MediaEntry {
    private boolean selected;
    public String name;
    public String path;
    /* media filter. */
    public MediaSummary filter;

    /**
     * MediaEntry constructor.
     * */
    public MediaEntry(String name, String path, String folderPath, ScanSettings scanSettings) {
        this.name = name;
        this.path = path;
        // scanSettings must not be null; only recurse, duplicates, scanImages and scanSounds are
        // read from it.
        this.filter = new MediaSummary(folderPath, scanSettings.recurse, scanSettings.duplicates, 
                scanSettings.scanImages, scanSettings.scanSounds);
        /* Select by default. */
        this.selected = true;
    }

    /**
     * setSelected.
     */
    public final void setSelected(final boolean selected) {
        this.selected = selected;
    }

    /**
     * isSelected.
     */
    public final boolean isSelected() {
        return this.selected;
    }
}
