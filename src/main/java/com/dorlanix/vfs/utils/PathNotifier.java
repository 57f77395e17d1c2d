/*
 * Sends the owner's progress as completed/pending, e.g. 3/10, to its scan listener when one is
 * set.
 */
package com.dorlanix.vfs.utils;

final class PathNotifier implements Runnable {
    private MediaScanTask owner;

    PathNotifier(MediaScanTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.stopListener != null) {
            String progress = "" + owner.completedCount;
            progress += "/" + owner.pendingCount;
            owner.stopListener.onScanProgress(progress);
        }
    }
}
