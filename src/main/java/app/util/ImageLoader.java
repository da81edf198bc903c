package app.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import f.b.a.a;

public class ImageLoader
{
	public static void loadImage(Context context, String url, ImageView imageView)
	{
		a builder = Glide.with(context).load(url);
		builder.D();
		builder.diskCacheStrategy(DiskCacheStrategy.ALL);
		builder.into(imageView);
	}

	public static void loadImageWithSize(Context context, String url, ImageView imageView, int size)
	{
		a builder = Glide.with(context).load(url);
		builder.D();
		builder.diskCacheStrategy(DiskCacheStrategy.ALL);
		builder.G(size);
		builder.C(size);
		builder.into(imageView);
	}

}
