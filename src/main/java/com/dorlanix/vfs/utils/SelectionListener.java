package com.dorlanix.vfs.utils;

public interface SelectionListener {
    /**
     * Receives the new index each time the selection changes.
     */
    void onIndexChanged(int index);
}
