/*
 * Gallery meant to be inflated from XML through the two-argument constructor; only fling handling
 * changes, so a 2000 px/s fling reaches the base Gallery as 400 px/s.
 */
package com.dorlanix.vfs.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class ZGallery extends Gallery {

    public ZGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    // slow down flings to a fifth of their velocity
    @Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return super.onFling(e1, e2, velocityX / 5, velocityY / 5);
	}
	
}
