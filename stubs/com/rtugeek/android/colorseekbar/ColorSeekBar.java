/*
 * Stand-in for the ColorSeekBar library, which no reachable registry serves: a bar of colours that
 * the user drags a thumb along, picking the colour under it. Only what the app calls is here.
 */
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal gradient over a fixed list of eight colours, with the thumb position counting 100
 * steps between neighbours, so 0 to 700. Touches and setColor move the thumb, onDraw paints the
 * bar and thumb from that position, colorAt blends the two nearest colours, and only touches tell
 * the listener. Unlike the library, the colours and sizes are fixed here and there is no alpha
 * bar.
 */
public class ColorSeekBar extends View {
    private static final int[] COLORS = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF,
            0xFFFF00FF, 0xFFFFFFFF, 0xFF000000};
    /**
     * The bar has this many steps between two neighbouring colours.
     */
    private static final int STEPS = 100;
    private static final int MAX_POSITION = (COLORS.length - 1) * STEPS;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int position;
    private OnColorChangeListener listener;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Puts the thumb on the bar's colour nearest to the given one.
     */
    public void setColor(int color) {
        int nearest = Integer.MAX_VALUE;
        for (int p = 0; p <= MAX_POSITION; p++) {
            int c = colorAt(p);
            int r = Color.red(c) - Color.red(color);
            int g = Color.green(c) - Color.green(color);
            int b = Color.blue(c) - Color.blue(color);
            int distance = r * r + g * g + b * b;
            if (distance < nearest) {
                nearest = distance;
                position = p;
            }
        }
        invalidate();
    }

    private static int colorAt(int position) {
        int i = Math.min(position / STEPS, COLORS.length - 2);
        float f = (position - i * STEPS) / (float) STEPS;
        int from = COLORS[i], to = COLORS[i + 1];
        return Color.rgb(Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * f),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * f),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float radius = getHeight() / 2f;
        float x = (event.getX() - radius) / (getWidth() - 2 * radius);
        position = Math.round(Math.max(0, Math.min(1, x)) * MAX_POSITION);
        invalidate();
        if (listener != null) {
            listener.onColorChangeListener(position, 0, colorAt(position));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        float right = getWidth() - radius;
        paint.setShader(new LinearGradient(radius, 0, right, 0, COLORS, null, Shader.TileMode.CLAMP));
        canvas.drawRect(radius, radius * 2 / 3, right, radius * 4 / 3, paint);
        paint.setShader(null);
        float x = radius + (right - radius) * position / MAX_POSITION;
        paint.setColor(Color.GRAY);
        canvas.drawCircle(x, radius, radius, paint);
        paint.setColor(colorAt(position));
        canvas.drawCircle(x, radius, radius * 3 / 4, paint);
    }

    public interface OnColorChangeListener {
        /**
         * The bar has no alpha part, so alphaBarPosition is always 0.
         */
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }
}
