/*
 * Image view that draws its bitmap through its own imageMatrix and supports one-finger panning,
 * pinch zoom and horizontal swipe reports. layoutImage sets the starting scale and centering from
 * scaleType and records them as minScale and the zoom ceiling. Touch handling then rebuilds
 * imageMatrix from a savedMatrix snapshot, and on release clamps scale and position, posting
 * settleRunnable with targetX and targetY. translateX, translateY and scale are kept in step with
 * the matrix after each change.
 */
package com.dorlanix.vfs.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ZoomableImageView extends ImageView {

	private Bitmap bitmap = null;
	Matrix imageMatrix = new Matrix();
	private Matrix savedMatrix = new Matrix();

	// touch movement and scale events
	private static final int TS_NONE = 0;
	private static final int TS_DRAG = 1;
	private static final int TS_ZOOM = 2;
	private int touchMode = TS_NONE;
	boolean animating = false;

	private float startDistance = 1f;
	private PointF startPoint = new PointF();
	private PointF midPoint = new PointF();
	float translateX, targetX;
	float translateY, targetY;
	float scale;
	Handler handler = new Handler();

	// minimum scale, set to the scale of the initial layout
	private float minScale;
	// maximum zoom scale
	private float maxScaleLimit = 4.0f;
	// zoom factor used by the custom scale type
	private float zoomPercent = 100f;
	// allows zooming to 4x instead of 2x the fitted scale
	private boolean hasMaxScale = false;

	private int viewWidth;
	private int viewHeight;
	private boolean zoomEnabled = false;
	private boolean panEnabled = false;
	StateListener listener = null;

	Runnable settleRunnable = new ZoomSettleRunnable(this);

	private Paint paint = new Paint();

	private GestureDetector gestureDetector;

	// scale type
	// 0 <= fit inside the view
	// 1 <= original size, centered
	// 2 <= fit the view width
	// 3 <= fill the view
	// 4 <= custom zoom
	private int scaleType = 0;

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(new ZoomableImageViewGestureListener(this));
		setKeepScreenOn(true);
	}

	/**
	 * Distance in pixels between pointers 0 and 1, so the event must carry at least two pointers;
	 * pointers 30 and 40 px apart on each axis give 50.
	 */
	public static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/* Setup image to correct initial scale and position in the view */
	private void layoutImage(boolean resetMatrix) {
		if (resetMatrix)
			imageMatrix.reset();

		if (scaleType == 1) { // original size
			// the ImageView width/height
			int cw = viewWidth;
			int ch = viewHeight;

			int iw = bitmap.getWidth(); // bitmap width
			int ih = bitmap.getHeight(); // bitmap height

			// Each axis is centered only where the bitmap fits, and an overflowing axis starts at
			// 0, so a 2000x500 bitmap in a 1000x800 view gets offsets 0 and 150.
			int sw, sh;
			// center the bitmap along each axis where it fits in the view
			if (iw > cw) {
				if (ih > ch)
					sw = sh = 0;
				else {
					sw = 0;
					sh = (ch - ih) / 2;
				}
			} else {
				sw = (cw - iw) / 2;
				if (ih > ch)
					sh = 0;
				else
					sh = (ch - ih) / 2;
			}

			// no scaling, only translation
			imageMatrix.postTranslate(sw, sh);
			translateX = sw;
			translateY = sh;
			scale = 1;
			minScale = 1f;
		} else {
			// the ImageView width/height
			int cw = viewWidth;
			int ch = viewHeight;

			int iw = bitmap.getWidth(); // bitmap width
			int ih = bitmap.getHeight(); // bitmap height
			float scale = 1f;
			// For a 500x500 bitmap in a 1000x800 view, fit inside gives min(2, 1.6) = 1.6, fill
			// gives 2, fit width gives 2, and custom uses zoomPercent directly.
			if (scaleType == 0) { // 0 <= [fit inside]
				float scalew = (float) cw / iw;
				float scaleh = (float) ch / ih;
				scale = Math.min(scalew, scaleh);
			} else if (scaleType == 3) { // 3 <= [fill]
				float scalew = (float) cw / iw;
				float scaleh = (float) ch / ih;
				scale = Math.max(scalew, scaleh);
			} else if (scaleType == 2) { // 2 <= [fit width]
				scale = (float) cw / iw;
			} else { // 4 <= [custom]
				scale = this.zoomPercent;
			}
			int sw = (int) (iw * scale);
			int sh = (int) (ih * scale);

			// Integer centering offsets: at scale 1.6 the bitmap is 800x800, so tx is 100 and ty
			// is 0. A negative offset centers a bitmap that overflows that axis.
			int tx = (cw - sw) / 2;
			int ty = (ch - sh) / 2;

			// apply the scale and center the bitmap in the view
			imageMatrix.setScale(scale, scale);
			imageMatrix.postTranslate(tx, ty);
			translateX = tx;
			translateY = ty;
			this.scale = scale;
			this.minScale = scale;
			// Only fit and fill set the ceiling, to 2x the fitted scale (4x with hasMaxScale), for
			// example 3.2 at scale 1.6; other types keep the previous limit.
			if (scaleType == 0 || scaleType == 3) {
				maxScaleLimit = scale * ((hasMaxScale) ? 4 : 2);
			}
		}
		invalidate();
	}

	/**
	 * -1 selects auto-fit, mapped from the image auto-fit setting to fit inside (0) or fill (any
	 * other value); otherwise the clamped setting is a percentage, so a clamped 150 becomes scale
	 * 1.5. The new type takes effect at the next layoutImage, from setBitmap or a size change.
	 */
	public final void setZoomPercent(int zoomsetting) {
		if (zoomsetting == -1) {
			this.scaleType = (AppSettings.getInstance().getImageAutoFitMode() == 0) ? 0 : 3;
		} else {
			this.scaleType = 4;
			this.zoomPercent = ViewUtils.clampZoom(zoomsetting) / 100f;
		}

		this.hasMaxScale = false;
	}

	/**
	 * The view owns the bitmap: the previous one is recycled first, so callers must not use it
	 * afterwards or pass the same instance again, and null just clears the image. Before layout
	 * the size reads as 0, and onSizeChanged later redoes the layout.
	 */
	public final void setBitmap(Bitmap bitmap) {
		if (this.bitmap != null) {
			this.bitmap.recycle();
			this.bitmap = null;
		}
		if (bitmap != null) {
			this.bitmap = bitmap;
			this.viewWidth = this.getWidth();
			this.viewHeight = this.getHeight();
			layoutImage(true);
		}
	}

	/**
	 * Attaching a listener turns zoom and pan off, which is what lets ACTION_MOVE report
	 * horizontal swipes to it.
	 */
	public final void setListener(StateListener listener) {
		this.listener = listener;
		this.zoomEnabled = false;
		this.panEnabled = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null && canvas != null) {
			canvas.drawBitmap(bitmap, imageMatrix, paint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		this.viewWidth = w;
		this.viewHeight = h;

		if (bitmap != null) {
			layoutImage(false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!gestureDetector.onTouchEvent(event)) {
			// While a settle run is pending, raw touches are ignored so they cannot fight the move
			// back into bounds.
			if (animating)
				return true;

			float[] v = new float[9];
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				startPoint.set(event.getX(), event.getY());
				if (panEnabled && !animating) {
					// Snapshot at touch down; each move rebuilds from it so drag offsets do not
					// accumulate.
					savedMatrix.set(imageMatrix);
					touchMode = TS_DRAG;
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				touchMode = TS_NONE;
				imageMatrix.getValues(v);
				translateX = v[Matrix.MTRANS_X];
				translateY = v[Matrix.MTRANS_Y];
				scale = v[Matrix.MSCALE_X];
				if (!animating) {
					if (bitmap == null)
						break;

					float[] mx = new float[9];
					imageMatrix.getValues(mx);
					scale = mx[Matrix.MSCALE_X];

					// check minimum bounds
					if (scale < minScale) {
						// Scales back up about the view center to exactly minScale, for example by
						// 1.25 when the matrix shows 1.28 against a minScale of 1.6.
						float sc = minScale / scale;
						float midx = viewWidth / 2;
						float midy = viewHeight / 2;
						imageMatrix.postScale(sc, sc, midx, midy);
						invalidate();
					}

					// fix position to view size
					float fsw = 0, fsh = 0;
					boolean settleX = false, settleY = false;
					imageMatrix.getValues(mx);
					scale = mx[Matrix.MSCALE_X];
					translateX = mx[Matrix.MTRANS_X];
					translateY = mx[Matrix.MTRANS_Y];
					// cw and ch are the view size minus the scaled bitmap size. When negative, the
					// offset must stay between that value and 0: a 1500 px wide image in a 1000 px
					// view has cw -500, so an offset of 100 settles to 0 and -700 to -500.
					// Otherwise the image is centered at half the difference.
					int cw = viewWidth - (int) (bitmap.getWidth() * scale);
					int ch = viewHeight - (int) (bitmap.getHeight() * scale);
					fsw = translateX;
					fsh = translateY;

					if (cw < 0) {
						if (fsw > 0) {
							targetX = 0f;
							settleX = true;
						} else if (fsw < cw) {
							targetX = cw;
							settleX = true;
						}
					} else {
						targetX = cw / 2;
						settleX = true;
					}

					if (ch < 0) {
						if (fsh > 0) {
							targetY = 0f;
							settleY = true;
						} else if (fsh < ch) {
							targetY = ch;
							settleY = true;
						}
					} else {
						targetY = ch / 2;
						settleY = true;
					}

					// animate the image back into the view bounds
					if (settleX || settleY) {
						// An axis needing no correction keeps its current offset as its target;
						// removing pending callbacks first leaves a single settle run queued 100
						// ms out.
						if (!settleY)
							targetY = fsh;
						if (!settleX)
							targetX = fsw;
						animating = true;
						handler.removeCallbacks(settleRunnable);
						handler.postDelayed(settleRunnable, 100);
					}
				}
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				// Pinch starts only with zoom enabled and fingers more than 10 px apart, which
				// keeps the later division by startDistance away from tiny values; midPoint stays
				// the pivot for the whole pinch.
				startDistance = spacing(event);
				if (zoomEnabled && startDistance > 10f) {
					savedMatrix.set(imageMatrix);
					midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
					touchMode = TS_ZOOM;
				}
				break;

			case MotionEvent.ACTION_MOVE:
				boolean matrixChanged = false;
				if (touchMode == TS_DRAG && !animating) {
					imageMatrix.set(savedMatrix);
					float tx = event.getX() - startPoint.x;
					float ty = event.getY() - startPoint.y;
					imageMatrix.set(savedMatrix);
					imageMatrix.postTranslate(tx, ty);
					matrixChanged = true;
				} else if (touchMode == TS_ZOOM && !animating) {
					float endDistance = spacing(event);
					if (endDistance > 10f) {
						imageMatrix.set(savedMatrix);
						// The finger-distance ratio is applied to the snapshot scale cs and
						// clamped: with cs 1.6, ratio 2.5 and a 3.2 ceiling, the product 4.0 is
						// capped by scaling by 2 to reach exactly 3.2.
						float scale = (endDistance / startDistance);
						imageMatrix.getValues(v);
						float cs = v[Matrix.MSCALE_X];
						if (cs * scale <= minScale) {
							imageMatrix.postScale(minScale / cs, minScale / cs, midPoint.x,
									midPoint.y);
						} else if (cs * scale >= maxScaleLimit) {
							imageMatrix.postScale(maxScaleLimit / cs, maxScaleLimit / cs, midPoint.x,
									midPoint.y);
						} else {
							imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
						}
						matrixChanged = true;
					}
				}

				if (matrixChanged) {
					imageMatrix.getValues(v);
					translateX = v[Matrix.MTRANS_X];
					translateY = v[Matrix.MTRANS_Y];
					scale = v[Matrix.MSCALE_X];
				}

				// With panning off, a move more than 300 px left or right of the down point
				// reports a swipe, true for leftward.
				if (!panEnabled) {
					float dx = event.getX() - startPoint.x;
					if (listener != null) {
						if (Math.abs(dx) > 300) {
							listener.onSwipe(dx < 0);
						}
					}
				}
				break;
			}
			invalidate();
		}

		return true;
	}
}
