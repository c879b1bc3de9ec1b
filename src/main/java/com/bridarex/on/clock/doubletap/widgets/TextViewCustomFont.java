/*
 * A TextView that draws in the font saved in preferences. Each constructor applies that font, in
 * the same way as the custom TextClock. It also lets a caller apply any named font directly. Both
 * changeTypeface overloads get the Typeface from FontCache by file name and pass it to the
 * one-argument setTypeface.
 */
package com.bridarex.on.clock.doubletap.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bridarex.on.clock.doubletap.utils.PreferenceUtils;

@SuppressLint("AppCompatCustomView")
public class TextViewCustomFont extends TextView {

    public TextViewCustomFont(Context context) {
        super(context);
        changeTypeface(context);
    }

    public TextViewCustomFont(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        changeTypeface(context);
    }

    public TextViewCustomFont(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        changeTypeface(context);
    }

    /**
     * Only passes the call to TextView and adds no behaviour of its own.
     */
    @Override
    public void setTypeface(Typeface tf, int style) {
        super.setTypeface(tf, style);
    }

    /**
     * Applies the given font file without reading or changing the saved font preference.
     */
    public void changeTypeface(String fontName, Context context) {
        Typeface typeface = FontCache.getTypeface(fontName, context);
        setTypeface(typeface);
    }

    /**
     * Uses the saved font name, which falls back to the default file when none has been chosen.
     */
    public void changeTypeface(Context context) {
        Typeface typeface = FontCache.getTypeface(PreferenceUtils.getFontName(context), context);
        setTypeface(typeface);
    }
}
