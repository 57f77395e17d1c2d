/*
 * Callbacks that ZipArchiver.unzip makes on start, on each entry, on error and on completion, and
 * to poll for cancellation.
 */
package com.dorlanix.vfs.utils;

public interface ArchiveProgressListener {

    void onStart(String descriptor);

    void onComplete();

    void onError(String descriptor, String errMsg);

    void onEntry(int index, String entryName);

    boolean isCancelled();
}
