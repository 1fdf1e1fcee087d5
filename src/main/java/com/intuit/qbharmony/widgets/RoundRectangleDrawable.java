/*
 * Fills its bounds with a rounded rectangle whose four corners share one radius, drawn through a
 * single reused path. The fill paint starts transparent, so nothing is visible until the caller
 * sets a color on the paint returned by getPaint. Alpha and color filter changes go straight to
 * that same paint.
 */
package com.intuit.qbharmony.widgets;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A simple custom drawable implementation that can be used to adjust the corner radius of a
 * rectangular shape.
 */
public class RoundRectangleDrawable extends Drawable {
    public float radius;
    public final Paint paint;
    public final Path path;

    public RoundRectangleDrawable() {
        super();

        path = new Path();

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.TRANSPARENT);
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(final Canvas canvas) {
        final int width = getBounds().width();
        final int height = getBounds().height();
        final RectF rect = new RectF(0, 0, width, height);
        final float radii[] = new float[8];

        // Each corner takes two entries, x radius then y radius, so all eight get the same value
        // for circular corners; a radius of 6 gives eight 6s.
        for (int i = 0; i < 8; ++i) {
            radii[i] = radius;
        }

        // Resetting drops the shape built on the previous draw; without it the path would gain one
        // more rectangle on every call.
        path.reset();
        path.addRoundRect(rect, radii, Path.Direction.CW);

        canvas.drawPath(path, paint);
    }

    /** @return The drawable's paint. */
    public Paint getPaint() {
        return paint;
    }

    /** @return The current radius. */
    public float getRadius() {
        return radius;
    }

    @Override
    public void setAlpha(final int i) {
        paint.setAlpha(i);
    }

    @Override
    public void setColorFilter(final ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    /** @param r The radius of the rounded corner. */
    public void setRadius(final float r) {
        radius = r;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
