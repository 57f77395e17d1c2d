/*
 * On any touch, fixes the video view's layout size at its current measured width and height. It
 * returns true, so the event is consumed and goes no further.
 */
package com.dorlanix.vfs.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

final class ZoomableVideoTouchListener
  implements View.OnTouchListener
{
  private ZoomableVideoView videoView;

  ZoomableVideoTouchListener(ZoomableVideoView paramZoomableVideoView)
  {
    this.videoView = paramZoomableVideoView;
  }

  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    int i = this.videoView.getMeasuredWidth();
    int j = this.videoView.getMeasuredHeight();
    this.videoView.setLayoutParams(new LinearLayout.LayoutParams(i, j));
    return true;
  }
}
