/*
 * Glide bitmap transformation that shrinks the source by the sampling factor and then blurs it. On
 * API 18 and above it uses RenderScript and falls back to FastBlur if that throws
 * RSRuntimeException; older versions use FastBlur directly. The result is drawn into a pooled
 * bitmap where possible and wrapped as a pool-backed resource. getId builds a cache key from the
 * radius and the sampling.
 */
package blur.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;

import blur.transform.renderscript.FastBlur;
import blur.transform.renderscript.RenderScriptBlur;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class BlurTransformation implements Transformation<Bitmap> {
    /**
     * Set to 1 in the static block, so the two-argument constructor blurs at full resolution.
     */
    public static int DEFAULT_SAMPLING_SIZE;
    public Context context;
    public BitmapPool bitmapPool;
    public int radius;
    public int sampling;

    static {
        DEFAULT_SAMPLING_SIZE = 1;
    }

    public BlurTransformation(Context context, int radius) {
        this(context, Glide.get(context).getBitmapPool(), radius, DEFAULT_SAMPLING_SIZE);
    }

    public BlurTransformation(Context context, BitmapPool bitmapPool, int radius, int sampling) {
        // The application context is stored rather than the one passed in, so the transformation
        // does not keep that context alive.
        this.context = context.getApplicationContext();
        this.bitmapPool = bitmapPool;
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();
        // Sampling must be non-zero. For example, a 400x300 source with sampling 4 yields a 100x75
        // target, and with sampling 1 the size is unchanged.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;

        // A pooled bitmap of the right size is reused when available, and a new one is created
        // only when the pool has none.
        Bitmap bitmap = bitmapPool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling lets the full source be drawn at 0,0 and fill the
        // smaller bitmap; bitmap filtering smooths the downscale.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, 0, 0, paint);

        if (Build.VERSION.SDK_INT >= 18) {
            try {
                bitmap = RenderScriptBlur.blurWithRenderScript(context, bitmap, radius);
            } catch (RSRuntimeException e) {
                bitmap = FastBlur.blur(bitmap, radius, true);
            }
        } else {
            bitmap = FastBlur.blur(bitmap, radius, true);
        }

        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    @Override
    public String getId() {
        // Glide uses this id as a cache key, so transforms with different radius or sampling never
        // share cached results.
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
