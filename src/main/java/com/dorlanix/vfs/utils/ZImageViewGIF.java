/*
 * Custom view that plays an android.graphics.Movie from the clock: each onDraw picks a frame
 * position from elapsed uptime modulo the loop length, scales the movie according to scaleMode and
 * draws it centered. Pausing freezes the position at the last drawn frame. Touches go first to a
 * GestureDetector bound to this view, and a horizontal drag beyond 300 px is reported once to
 * swipeListener as a swipe direction.
 */
package com.dorlanix.vfs.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class ZImageViewGIF extends View {

    /**
     * Loop length in milliseconds; onDraw takes elapsed time modulo this value, so it must be
     * positive whenever a movie is set.
     */
    private int duration;
    private Rect clipBounds;
	private int movieWidth;
	private int movieHeight;

	private Matrix drawMatrix = new Matrix();
    
    /**
     * Values 0, 2 and 3 select fit, fit-width and fill in onDraw; 4, the default, and any other
     * value fall to the branch that never scales above maxScale.
     */
    private int scaleMode = 4;
	private float maxScale = 1.0f;
	private boolean zoomEnabled = false;
	private boolean panEnabled = false;
	StateListener swipeListener = null;

    // touch movement and scale events
    private static final int TS_NONE = 0;
    private static final int TS_DRAG = 1;
    private static final int TS_ZOOM = 2;
    private int touchState = TS_NONE;
	
	private float pinchDistance = 1f;
    private PointF touchStart = new PointF();
	
	private Context context;

	private Movie movie;

	private GestureDetector gestureDetector;

    /**
     * Uptime of the first frame drawn; 0 means not yet started, so onDraw latches it on its first
     * pass.
     */
    private long startTime;
    private boolean paused;
    private int pausedTime;
    private int currentTime;
    
	public ZImageViewGIF(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		gestureDetector = new GestureDetector(new ZImageViewGifGestureListener(this));
	    setKeepScreenOn(true);
	    startTime = 0;
	    paused = false;
	    pausedTime = 0;
	    currentTime = 0;
	}

    /**
     * Copying currentTime makes onDraw keep drawing the frame that was visible at the moment of
     * pausing.
     */
    public final void setPaused(boolean paused) {
        this.paused = paused;
        if(this.paused) 
            pausedTime = currentTime;
    }

    @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if(movie != null)
	    {
            long now = SystemClock.uptimeMillis();

            if(startTime == 0)
                startTime = now;

            // With duration 1200 and 3500 ms since startTime, the frame position is 3500 % 1200 =
            // 1100.
            if(paused)
                currentTime = pausedTime;
            else
                currentTime = (int) ((now - startTime) % duration);

            try {
                movie.setTime(currentTime);
                clipBounds = canvas.getClipBounds();

                float scale = 1;
                
                int cw = clipBounds.width();
                int ch = clipBounds.height();

                // For a 200x100 movie in a 1080x1920 clip, fit gives min(5.4, 19.2) = 5.4, fill
                // gives 19.2, fit width gives 5.4, and the default with maxScale 1 gives 1, so
                // small movies are not enlarged.
                switch (scaleMode) {
                case 0: // fit inside the view
                    scale = Math.min((float)cw / movieWidth, (float)ch / movieHeight);
                    break;
                case 3: // fill the view
                    scale = Math.max((float)cw / movieWidth, (float)ch / movieHeight);
                    break;
                case 2: // fit the view width
                    scale = (float)cw / movieWidth;
                    break;
                default: // fit inside the view, but not larger than maxScale
                    scale = maxScale;
                    scale = Math.min(scale, Math.min((float)cw / movieWidth, (float)ch / movieHeight));
                    break;
                }

                // setMatrix replaces the canvas matrix instead of composing with it, so from here
                // on the movie is drawn in units multiplied by scale.
                drawMatrix.setScale(scale, scale);
                canvas.setMatrix(drawMatrix);

                // Margins in view pixels that center the scaled movie; at scale 1 in the example
                // above they are 440 and 910.
                float sw = (cw - movieWidth * scale) / 2;
                float sh = (ch - movieHeight * scale) / 2;
                
                // Read again because the clip bounds are now reported in the scaled coordinates
                // that movie.draw uses.
                clipBounds = canvas.getClipBounds();
                
                // Dividing by scale turns the view-pixel margins into those scaled drawing units.
                float left = sw / scale + clipBounds.left;
                float top = sh / scale + clipBounds.top;

                movie.draw(canvas, left, top);

            }
            catch(RuntimeException e) {
                e.getMessage();
            }
            catch(Exception e) {
                e.getMessage();
            }
            catch(OutOfMemoryError e) {
                e.getMessage();
            }
            catch(Error e) {
                e.getMessage();
            }
	    }
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Raw tracking below runs only for events the gesture detector does not consume.
		if(!gestureDetector.onTouchEvent(event)) {

			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				touchStart.set(event.getX(), event.getY());
				touchState = TS_DRAG;
				break;
				
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				touchState = TS_NONE;
				break;
				
			case MotionEvent.ACTION_POINTER_DOWN:
				pinchDistance = ZoomableImageView.spacing(event);
				if(zoomEnabled && pinchDistance > 10f) {
					touchState = TS_ZOOM;
				}
				break;
				
			case MotionEvent.ACTION_MOVE:
				if(touchState == TS_DRAG){
					float dx = event.getX() - touchStart.x;
					
					// Horizontal travel past 300 px from the down point counts as a swipe, with a
					// leftward drag (dx < 0) passed as true; resetting touchState stops the same
					// drag from firing again.
					if(Math.abs(dx) > 300f) {
						if(swipeListener != null)
							if(Math.abs(dx) > 300) {
								swipeListener.onSwipe(dx < 0);
							}
						touchState = TS_NONE;
					}
				}
				break;
			}
		}
	
		// Always consuming the event keeps the following move and up events coming to this view.
		return true;
	}
}
