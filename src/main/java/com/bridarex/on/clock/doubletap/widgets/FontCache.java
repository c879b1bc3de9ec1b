/*
 * Loads a typeface from the assets fonts folder on the first request and returns that same object
 * for every later request of the file name, from any context.
 */
package com.bridarex.on.clock.doubletap.widgets;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads fonts from the assets' fonts folder, each file once.
 */
public class FontCache {
    private static HashMap<String, Typeface> fontCache = new HashMap<>();

    public static Typeface getTypeface(String fileName, Context context) {
        Typeface typeface = fontCache.get(fileName);
        if (typeface == null) {
            // The key is the bare file name while the asset path adds the folder, e.g. "Loopy.ttf"
            // is read from "fonts/Loopy.ttf".
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fileName);
            fontCache.put(fileName, typeface);
        }
        return typeface;
    }
}
