/*
 * Reports single taps on its ZImageViewGIF to the view's swipe listener, if one is set.
 */
package com.dorlanix.vfs.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ZImageViewGifGestureListener extends GestureDetector.SimpleOnGestureListener {
    private ZImageViewGIF imageView;

    ZImageViewGifGestureListener(ZImageViewGIF imageView) {
        this.imageView = imageView;
    }

    @Override
    public final boolean onDown(MotionEvent paramMotionEvent) {
        // GestureDetector returns this from onTouchEvent for a down event.
        return false;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent paramMotionEvent) {
        if (imageView.swipeListener != null) {
            imageView.swipeListener.onTap();
        }
        // Still returns the superclass result, false, after the tap is reported.
        return super.onSingleTapUp(paramMotionEvent);
    }
}
