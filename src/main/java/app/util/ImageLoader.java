/*
 * Loads images from URLs into ImageViews through Glide. Both methods fit the image inside the view
 * and cache on disk with DiskCacheStrategy.ALL.
 */
package app.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.DrawableRequestBuilder;

public class ImageLoader
{
	public static void loadImage(Context context, String url, ImageView imageView)
	{
		DrawableRequestBuilder<String> builder = Glide.with(context).load(url);
		builder.fitCenter();
		builder.diskCacheStrategy(DiskCacheStrategy.ALL);
		builder.into(imageView);
	}

	public static void loadImageWithSize(Context context, String url, ImageView imageView, int size)
	{
		DrawableRequestBuilder<String> builder = Glide.with(context).load(url);
		builder.fitCenter();
		builder.diskCacheStrategy(DiskCacheStrategy.ALL);
		// The size argument is passed as the resource for both the placeholder and the error
		// image.
		builder.placeholder(size);
		builder.error(size);
		builder.into(imageView);
	}

}
