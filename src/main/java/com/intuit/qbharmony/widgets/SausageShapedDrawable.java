package com.intuit.qbharmony.widgets;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A simple custom drawable whose corner radius is half of its shorter side, so that the short
 * ends are completely rounded.
 */
public class SausageShapedDrawable extends Drawable {

    public final Paint fillPaint;
    public Paint strokePaint;

    public SausageShapedDrawable() {
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.TRANSPARENT);
        fillPaint.setAntiAlias(true);
    }

    @Override
    public void draw(final Canvas canvas) {

        final int width = getBounds().width();
        final int height = getBounds().height();
        // Half the shorter side, so the short ends become semicircles. A 120x40 drawable gets a
        // radius of 20.
        final int maxRadius = Math.min(width, height) / 2;

        final RectF rect = new RectF(0, 0, width, height);

        canvas.drawRoundRect(rect, maxRadius, maxRadius, fillPaint);
        if (null != strokePaint) {
            // The stroke is drawn after the fill so it lies on top.
            canvas.drawRoundRect(rect, maxRadius, maxRadius, strokePaint);
        }
    }

    /** @return The paint to use when filling the drawable. */
    public Paint getPaint() {
        return fillPaint;
    }

    @Override
    public void setAlpha(final int i) {
        // Alpha and color filter apply to the fill paint only. A stroke paint keeps its own
        // settings.
        fillPaint.setAlpha(i);
    }

    @Override
    public void setColorFilter(final ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
    }

    /**
     * Set the paint with which the stroke will be drawn. Pass {@code null} (the default) to
     * avoid drawing the stroke.
     * @param paint The stroke's paint or null.
     */
    public void setStrokePaint(final Paint paint) {
        strokePaint = paint;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
