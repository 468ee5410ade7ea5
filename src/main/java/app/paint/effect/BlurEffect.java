/*
 * Paint effect that installs one shared blur mask filter on each paint it is applied to.
 */
package app.paint.effect;

import android.graphics.BlurMaskFilter;
import android.graphics.Paint;

public class BlurEffect implements PaintEffect {
	private final BlurMaskFilter blurFilter;

	public BlurEffect(float radius) {
		// The radius is doubled: a radius of 3 gives a filter radius of 6.
		this.blurFilter = new BlurMaskFilter(radius * 2, BlurMaskFilter.Blur.NORMAL);
	}

	public void apply(Paint paint) {
		paint.setMaskFilter(this.blurFilter);
	}
}
