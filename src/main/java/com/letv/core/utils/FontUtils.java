/*
 * Loads typefaces from the application's assets by path and keeps each in a static map, so
 * repeated requests for one path reuse the loaded instance.
 */
package com.letv.core.utils;

import android.graphics.Typeface;

import java.util.concurrent.ConcurrentHashMap;

public class FontUtils {
    public static ConcurrentHashMap<String, Typeface> fonts = new ConcurrentHashMap<>();

    public static Typeface getFont(String assetPath) {
        // A null path returns null before any lookup, since ConcurrentHashMap rejects null keys.
        if (assetPath == null) {
            return null;
        }
        Typeface typeface = fonts.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(ContextProvider.getApplicationContext().getAssets(), assetPath);
            fonts.put(assetPath, typeface);
        }
        return typeface;
    }
}
