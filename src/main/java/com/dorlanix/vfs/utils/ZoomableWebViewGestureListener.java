/*
 * Forwards single taps on a ZoomableWebView to its listener, if set, and leaves other gestures
 * unhandled.
 */
package com.dorlanix.vfs.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ZoomableWebViewGestureListener extends GestureDetector.SimpleOnGestureListener {
    private ZoomableWebView webView;

    ZoomableWebViewGestureListener(ZoomableWebView webView) {
        this.webView = webView;
    }

    @Override
    public final boolean onDown(MotionEvent paramMotionEvent) {
        // GestureDetector returns this from onTouchEvent for the down event.
        return false;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent paramMotionEvent) {
        if (webView.listener != null) {
            webView.listener.onTap();
        }
        return super.onSingleTapUp(paramMotionEvent);
    }
}
