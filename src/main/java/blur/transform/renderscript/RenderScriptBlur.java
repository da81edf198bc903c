/*
 * Blurs a bitmap in place with RenderScript's intrinsic blur. It copies the bitmap into an input
 * allocation, runs the blur into an output allocation of the same type, and copies the result back
 * into the bitmap it was given. The RenderScript objects are destroyed in a finally block whether
 * or not a step throws.
 */
package blur.transform.renderscript;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class RenderScriptBlur {

    @TargetApi(18)
    public static Bitmap blurWithRenderScript(Context context, Bitmap bitmap, int radius) {
        RenderScript rs = null;
        Allocation input = null;
        Allocation output = null;
        ScriptIntrinsicBlur blur = null;
        try {
            rs = RenderScript.create(context);
            rs.setMessageHandler(new RenderScript.RSMessageHandler());
            input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            output = Allocation.createTyped(rs, input.getType());
            // U8_4 is four 8-bit channels per pixel, which matches the ARGB_8888 bitmaps
            // BlurTransformation passes in.
            blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blur.setInput(input);
            blur.setRadius(radius);
            blur.forEach(output);
            // The result overwrites the caller's bitmap, and that same object is returned.
            output.copyTo(bitmap);
        } finally {
            // Every object created so far is destroyed even when a step throws; any that were
            // never created are still null and are skipped.
            if (rs != null) {
                rs.destroy();
            }
            if (input != null) {
                input.destroy();
            }
            if (output != null) {
                output.destroy();
            }
            if (blur != null) {
                blur.destroy();
            }
        }
        return bitmap;
    }
}
