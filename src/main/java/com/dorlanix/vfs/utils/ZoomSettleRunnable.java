/*
 * Posted runnable that eases a ZoomableImageView's translation towards targetX and targetY in 25
 * ms steps. Each step reads scale and translation back from imageMatrix into the view's fields
 * before moving it.
 */
package com.dorlanix.vfs.utils;

import android.graphics.Matrix;

final class ZoomSettleRunnable
  implements Runnable
{
  private ZoomableImageView imageView;

  ZoomSettleRunnable(ZoomableImageView imageView)
  {
    this.imageView = imageView;
  }

  // Moves the image towards its target, 30% per step, and snaps once within 5 pixels.
  @Override
  public final void run()
  {
    // Compares the target with the translation stored on the previous step.
    if ((Math.abs(imageView.targetX - imageView.translateX) < 5.0F)
        && (Math.abs(imageView.targetY - imageView.translateY) < 5.0F))
    {
      imageView.animating = false;
      imageView.handler.removeCallbacks(imageView.settleRunnable);
      float[] values = new float[9];
      imageView.imageMatrix.getValues(values);
      imageView.scale = values[Matrix.MSCALE_X];
      imageView.translateX = values[Matrix.MTRANS_X];
      imageView.translateY = values[Matrix.MTRANS_Y];
      // Re-reads the matrix, then moves by the whole remaining gap so it lands exactly on the
      // target; nothing is posted again.
      float dx = imageView.targetX - imageView.translateX;
      float dy = imageView.targetY - imageView.translateY;
      imageView.imageMatrix.postTranslate(dx, dy);
    }
    else
    {
      imageView.animating = true;
      float[] values = new float[9];
      imageView.imageMatrix.getValues(values);
      imageView.scale = values[Matrix.MSCALE_X];
      imageView.translateX = values[Matrix.MTRANS_X];
      imageView.translateY = values[Matrix.MTRANS_Y];
      // Example: a 100-pixel gap shrinks to 70, 49, 34.3, and so on, and snaps once below 5.
      float dx = (imageView.targetX - imageView.translateX) * 0.3F;
      float dy = (imageView.targetY - imageView.translateY) * 0.3F;
      imageView.imageMatrix.postTranslate(dx, dy);
      imageView.handler.postDelayed(this, 25L);
    }
    this.imageView.invalidate();
  }
}
