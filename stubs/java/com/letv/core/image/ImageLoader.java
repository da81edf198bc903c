package com.letv.core.image;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Stand-in for the Letv SDK's image loader: Glide loads the address into the view. */
public class ImageLoader {
    public static void display(String url, ImageView view) {
        if (!TextUtils.isEmpty(url) && view != null) {
            Glide.with(view.getContext()).load(url).into(view);
        }
    }
}
