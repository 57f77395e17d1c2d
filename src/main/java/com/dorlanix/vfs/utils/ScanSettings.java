/*
 * Holds the settings for one scan: the folder, the display lengths per item and four flags. It can
 * be built with defaults, from a Bundle, or from text settings. saveTo and the Bundle constructor
 * use the same keys, so a saved value read back is restored field for field; renaming a key in
 * only one of the two places breaks that round trip.
 */
package com.dorlanix.vfs.utils;

import android.os.Bundle;

/**
 * Contains settings for file tree scanning, such as 'recurse'
 *  or 'duplicates'.
 */
public final class ScanSettings {
    public String folderPath;
    /** Display length to allocate for the video item. */
    public int nsecsVideo;
    /** Display length to allocate for the image item. */
    public int nsecsImage;
    public boolean recurse;
    public boolean duplicates;
    public boolean scanSounds;
    public boolean scanImages;

    /**
     * ScanSettings constructor.
     */
    public ScanSettings() {
        this.folderPath = "";
        // The defaults turn image and sound scanning on but leave recurse and duplicates off.
        this.nsecsVideo = FileUtils.getDefaultLimit(MediaType._media_type_video);
        this.nsecsImage = FileUtils.getDefaultLimit(MediaType._media_type_image);
        this.recurse = false;
        this.duplicates = false;
        this.scanImages = true;
        this.scanSounds = true;
    }

    /**
     * ScanSettings constructor.
     */
    public ScanSettings(Bundle bundle) {
        // Bundle getters return null, 0 or false for missing keys, so an empty Bundle gives a null
        // folder path and turns image and sound scanning off, unlike the default constructor.
        this.folderPath = bundle.getString("folder_path");
        this.nsecsVideo = bundle.getInt("nsecs_video");
        this.nsecsImage = bundle.getInt("nsecs_image");
        this.recurse = bundle.getBoolean("bChkRecurse");
        this.duplicates = bundle.getBoolean("bChkDuplica");
        this.scanImages = bundle.getBoolean("bChkScanImages");
        this.scanSounds = bundle.getBoolean("bChkScanSounds");
    }

    /**
     * ScanSettings constructor.
     */
    public ScanSettings(String folderPath, String strVideoSize, String strImageSize, 
            boolean recurse, boolean duplicates, boolean scanImages, boolean scanSounds) {
        this.folderPath = folderPath;
        // The display lengths come from parsing the given strings through FileUtils.
        this.nsecsVideo = FileUtils.getVideoSize(strVideoSize);
        this.nsecsImage = FileUtils.getImageSize(strImageSize);
        this.recurse = recurse;
        this.duplicates = duplicates;
        this.scanImages = scanImages;
        this.scanSounds = scanSounds;
    }

    /**
     * saveTo.
     */
    public final void saveTo(Bundle bundle) {
        bundle.putString("folder_path", this.folderPath);
        bundle.putInt("nsecs_video", this.nsecsVideo);
        bundle.putInt("nsecs_image", this.nsecsImage);
        bundle.putBoolean("bChkRecurse", this.recurse);
        bundle.putBoolean("bChkDuplica", this.duplicates);
        bundle.putBoolean("bChkScanImages", this.scanImages);
        bundle.putBoolean("bChkScanSounds", this.scanSounds);
    }
}
