/*
 * WebView set up at construction with JavaScript, file access, automatic image loading and
 * built-in zoom controls, with caching off and any existing cache cleared. Gestures go first to a
 * detector bound to this view, and unconsumed events fall through to normal WebView scrolling and
 * zoom.
 */
package com.dorlanix.vfs.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class ZoomableWebView extends WebView {

    private GestureDetector gestureDetector;
	private int initialScale = 100;
	StateListener listener = null;

	public ZoomableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		WebSettings ws = getSettings();
		
		ws.setJavaScriptEnabled(true);
		ws.setAllowFileAccess(true);
		ws.setLoadsImagesAutomatically(true);
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);
		ws.setCacheMode(ws.LOAD_NO_CACHE);

		clearCache(true);
		
	    setKeepScreenOn(true);
		
		gestureDetector = new GestureDetector(new ZoomableWebViewGestureListener(this));
	}

	/**
	 * The clamped value is kept as a percentage, 100 by default, and passed on to
	 * WebView.setInitialScale.
	 */
	public final void setInitialZoom(int zoomsetting) {
		this.initialScale = ViewUtils.clampZoom(zoomsetting);
		
		// -1 keeps the default scale
		if(this.initialScale != -1) {
			setInitialScale(this.initialScale);
		}
   	}

	public final void setListener(StateListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

}
