/*
 * A TextClock that draws in the font saved in preferences. Each constructor reads the saved font
 * name and applies the typeface that FontCache returns for it, so XML and code inflation behave
 * the same way. changeTypeface can be called again after the font setting changes, so that an
 * existing clock picks up the new font.
 */
package com.bridarex.on.clock.doubletap.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextClock;

import com.bridarex.on.clock.doubletap.utils.PreferenceUtils;

/**
 * Lint is silenced because it would suggest an AppCompat subclass, which this widget does not use.
 */
@SuppressLint("AppCompatCustomView")
public class TextClockCustomFont extends TextClock {
    public TextClockCustomFont(Context context) {
        super(context);
        changeTypeface(context);
    }

    public TextClockCustomFont(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        changeTypeface(context);
    }

    public TextClockCustomFont(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        changeTypeface(context);
    }

    /**
     * Reads the font name on every call, so the latest saved choice is applied.
     */
    public void changeTypeface(Context context) {
        Typeface typeface = FontCache.getTypeface(PreferenceUtils.getFontName(context), context);
        setTypeface(typeface);
    }
}
