/*
 * Blurs by running a one-dimensional box average twice: along each row into a temporary array,
 * then along each column back into the pixel array, which is written into the bitmap. The input is
 * changed in place only when the caller allows reuse and the bitmap is mutable; otherwise a
 * mutable copy is blurred. The cost grows with radius, since each pixel sums up to 2 * radius + 1
 * values per pass.
 */
package blur.transform.renderscript;

import android.graphics.Bitmap;

/**
 * Blur in plain Java, used by BlurTransformation where RenderScript is missing or fails: a box
 * blur of the given radius, run along the rows and then along the columns.
 */
public class FastBlur {

    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
        }
        // A radius below 1 returns without blurring, but it still returns the copy when reuse was
        // not possible.
        if (radius < 1) {
            return bitmap;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        // 行方向
        boxBlur(pixels, temp, w, h, radius, 1, w);
        // 列方向
        boxBlur(temp, pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each pixel with its neighbours within radius along one direction. lines lines of
     * length pixels each; step moves along a line, lineStep from one line to the next.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clipped at the edges, so edge pixels average fewer values: with
                // radius 2, i = 0 averages 3 pixels, while an interior pixel averages 5.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = in[start + k * step];
                    // The unsigned shift keeps alpha from 0 to 255; a signed shift would turn
                    // alpha above 127 negative.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                // Each channel is averaged on its own and truncated; for example, red values 10,
                // 11 and 11 give 32 / 3 = 10.
                out[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }
}
