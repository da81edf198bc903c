/*
 * Wraps Glide requests that load an image URL into views. The ImageView and ImageButton variants
 * cache both source and resized results on disk. They differ by a tiny thumbnail preview, by a
 * placeholder and error image, or, for buttons, by having no fitCenter. Background loading goes
 * through a bitmap target that sets the decoded image as the view's background.
 */
package net.braletor.ott.sk.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class GlideUtils {

    public static void setImageThumbnail(Context context, String url, ImageView iv) {
        // thumbnail(0.01f) first shows a copy at 1% of the target size, e.g. 4x3 for a 400x300
        // view, until the full image is ready.
        Glide.with(context).load(url).thumbnail(0.01f).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(iv);
    }

    public static void setImage(Context context, String url, ImageView iv) {
        Glide.with(context).load(url).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(iv);
    }

    public static void setImage(Context context, String url, ImageView iv, int placeholderImg) {
        // One resource serves both as the placeholder while loading and as the image shown on
        // failure.
        Glide.with(context).load(url).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(placeholderImg).error(placeholderImg).into(iv);
    }

    public static void setImageButtton(Context context, String url, ImageButton iv) {
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv);
    }

    public static void setBackGroundImage(final Context context, String url, final View view) {
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (resource != null){
                    BitmapDrawable bd = new BitmapDrawable(resource);
                    // setBackground exists from API 16; on older versions the bitmap is loaded but
                    // not applied.
                    if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN) {
                        view.setBackground(bd);
                    }
                }
            }
        });
    }
}
