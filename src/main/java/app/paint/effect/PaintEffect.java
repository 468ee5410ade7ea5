/*
 * A single operation that changes a Paint in place.
 */
package app.paint.effect;

import android.graphics.Paint;

public interface PaintEffect {
	void apply(Paint paint);
}
