/*
 * Maps animation progress down to the nearest twelfth: 0.30 gives 3/12 = 0.25, any input below
 * 1/12 (negatives included) gives 0, and 1 or more gives 1.
 */
package com.dorlanix.vfs.utils;

import android.view.animation.Interpolator;

// interpolator that advances in twelve discrete steps
public final class StepInterpolator implements Interpolator {

	@Override
	public final float getInterpolation(float input) {
		return (float) (
				  (input < 1.0 / 12) ? 0
				: (input < 2.0 / 12) ? 1.0 / 12
				: (input < 3.0 / 12) ? 2.0 / 12
				: (input < 4.0 / 12) ? 3.0 / 12 
				: (input < 5.0 / 12) ? 4.0 / 12
		        : (input < 6.0 / 12) ? 5.0 / 12
				: (input < 7.0 / 12) ? 6.0 / 12
				: (input < 8.0 / 12) ? 7.0 / 12
				: (input < 9.0 / 12) ? 8.0 / 12
				: (input < 10.0 / 12) ? 9.0 / 12
				: (input < 11.0 / 12) ? 10.0 / 12
				: (input < 12.0 / 12) ? 11.0 / 12
				: 12.0 / 12
				);
		
	}
	

}
