package com.dorlanix.vfs.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener of a ZoomableVideoView. onDown reports the press as not consumed, so the
 * VideoView itself handles the touch and toggles its MediaController.
 */
final class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
    private ZoomableVideoView videoView;

    VideoGestureListener(ZoomableVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public final boolean onDown(MotionEvent paramMotionEvent) {
        return false;
    }
}
