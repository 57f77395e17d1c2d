/*
 * Forwards single taps on a ZoomableImageView to its listener; the other overridden gestures just
 * defer to the superclass.
 */
package com.dorlanix.vfs.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ZoomableImageViewGestureListener extends GestureDetector.SimpleOnGestureListener {
    private ZoomableImageView imageView;

    ZoomableImageViewGestureListener(ZoomableImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * Double tap, fling and long press keep the superclass behaviour, which does nothing and
     * returns false wherever a value is returned.
     */
    @Override
    public final boolean onDoubleTap(MotionEvent paramMotionEvent) {
        return super.onDoubleTap(paramMotionEvent);
    }

    @Override
    public final boolean onDown(MotionEvent paramMotionEvent) {
        // GestureDetector returns this from onTouchEvent for the down event.
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent paramMotionEvent1,
            MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2) {
        return super.onFling(paramMotionEvent1, paramMotionEvent2, paramFloat1,
                paramFloat2);
    }

    @Override
    public final void onLongPress(MotionEvent paramMotionEvent) {
        super.onLongPress(paramMotionEvent);
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent paramMotionEvent) {
        if (imageView.listener != null) {
            imageView.listener.onTap();
        }
        // Returns the superclass result, false, even after the tap is handled.
        return super.onSingleTapUp(paramMotionEvent);
    }
}
