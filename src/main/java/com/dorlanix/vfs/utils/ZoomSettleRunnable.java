package com.dorlanix.vfs.utils;

final class ZoomSettleRunnable
  implements Runnable
{
  private ZoomableImageView imageView;

  ZoomSettleRunnable(ZoomableImageView paramZoomableImageView)
  {
    this.imageView = paramZoomableImageView;
  }

  // Moves the image towards its target, 30% per step, and snaps once within 5 pixels.
  @Override
  public final void run()
  {
    ZoomableImageView localZoomableImageView = this.imageView;
    // Both axes must be within 5 pixels before the image snaps.
    if ((Math.abs(localZoomableImageView.targetX - localZoomableImageView.translateX) < 5.0F)
        && (Math.abs(localZoomableImageView.targetY - localZoomableImageView.translateY) < 5.0F))
    {
      localZoomableImageView.animating = false;
      localZoomableImageView.handler.removeCallbacks(localZoomableImageView.settleRunnable);
      float[] arrayOfFloat1 = new float[9];
      localZoomableImageView.imageMatrix.getValues(arrayOfFloat1);
      localZoomableImageView.scale = arrayOfFloat1[0];
      localZoomableImageView.translateX = arrayOfFloat1[2];
      localZoomableImageView.translateY = arrayOfFloat1[5];
      // Translates by the remaining distance so the image lands exactly on the target.
      float f5 = localZoomableImageView.targetX - localZoomableImageView.translateX;
      float f6 = localZoomableImageView.targetY - localZoomableImageView.translateY;
      localZoomableImageView.imageMatrix.postTranslate(f5, f6);
    }
    else
    {
      localZoomableImageView.animating = true;
      float[] arrayOfFloat2 = new float[9];
      localZoomableImageView.imageMatrix.getValues(arrayOfFloat2);
      localZoomableImageView.scale = arrayOfFloat2[0];
      localZoomableImageView.translateX = arrayOfFloat2[2];
      localZoomableImageView.translateY = arrayOfFloat2[5];
      float f9 = (localZoomableImageView.targetX - localZoomableImageView.translateX) * 0.3F;
      float f10 = (localZoomableImageView.targetY - localZoomableImageView.translateY) * 0.3F;
      localZoomableImageView.imageMatrix.postTranslate(f9, f10);
      // Reposts every 25 ms until settled. Example: 100 px away moves 30, then 21, then about 15.
      localZoomableImageView.handler.postDelayed(this, 25L);
    }
    this.imageView.invalidate();
  }
}
