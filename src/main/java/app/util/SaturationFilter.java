/*
 * Applies a saturation colour filter to a whole View through a hardware layer, using one shared
 * Paint and ColorMatrix.
 */
package app.util;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

public class SaturationFilter
{
	public Paint paint;
	public ColorMatrix colorMatrix;

	/**
	 * The nested Holder class is initialised on first access, which creates the single instance
	 * lazily, and the JVM class-initialisation guarantee makes that thread-safe.
	 */
	public static SaturationFilter getInstance()
	{
		return Holder.instance;
	}

	public final void initFilter()
	{
		paint = new Paint();
		colorMatrix = new ColorMatrix();
	}

	public void applySaturation(View target, float saturation)
	{
		if (colorMatrix == null || paint == null)
		{
			initFilter();
		}
		// A saturation of 0 renders the view in greyscale and 1 leaves the colours unchanged.
		colorMatrix.setSaturation(saturation);
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
		paint.setColorFilter(filter);
		// The layer paint makes the whole view and its children render through the filter.
		target.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
	}

	public static final class Holder
	{
		public static final SaturationFilter instance = new SaturationFilter();
	}


}
