package com.dorlanix.vfs.utils;

public interface SelectionListener {
    /**
     * Receives the volume percent to set.
     */
    void setVolumePercent(int percent);
}
