/*
 * VideoView that keeps the screen on, attaches a MediaController anchored to itself, and routes
 * touches through a GestureDetector whose listener receives this view; the controller gets its own
 * touch listener bound to this view as well.
 */
package com.dorlanix.vfs.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.MediaController;
import android.widget.VideoView;

public class ZoomableVideoView extends VideoView {

	private MediaController controller;
	private GestureDetector gestureDetector;
	private Context context;
	private ZoomableVideoView videoView;

	public ZoomableVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.videoView = this;
		// keep screen on
	    setKeepScreenOn(true);
		
		gestureDetector = new GestureDetector(new VideoGestureListener(this));

		controller = new MediaController(this.context);
		controller.setMediaPlayer(this);
		this.setMediaController(controller);
		controller.setEnabled(true);
		controller.setAnchorView(this);
		
		controller.setOnTouchListener(new ZoomableVideoTouchListener(this));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Events the detector consumes skip VideoView's default handling, which toggles the
		// controller.
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

}
