/*
 * Builds Android Path outlines for small icons centred in a width by height box, and wraps a path
 * in a stroked ShapeDrawable. Each path method is stateless and sizes its shape from the box's
 * smaller side, so shapes stay centred and proportional in non-square boxes. Most of the methods
 * use integer arithmetic, so their coordinates are truncated. getDrawable takes a path together
 * with the width and height that PathShape treats as the path's coordinate space.
 */
package com.intuit.qbharmony.util;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;

/**
 * Shared factory to produce paths and drawables.
 */
public class ShapeFactory {
    /**
     * The class has no fields, so this shared instance behaves the same as any other instance.
     */
    public static final ShapeFactory instance = new ShapeFactory();

    public static ShapeFactory getInstance() {
        return instance;
    }

    public Path getPlus(int width, int height) {
        // Each arm reaches 9/20 of the smaller side from the centre, so the plus spans 90% of it;
        // for 40x40, size is 18 and the lines run from 2 to 38.
        int size = Math.min(width, height)*9/20;
        Path path = new Path();
        path.moveTo(width/2, height/2 - size);
        path.lineTo(width/2, height/2 + size);
        path.moveTo(width/2 - size, height/2);
        path.lineTo(width/2 + size, height/2);
        return path;
    }

    public Path getPlusInCircle(int width, int height) {
        // The circle radius is 45% of the smaller side, e.g. 40 gives 36/2 = 18; it is halved
        // below so the cross arms reach halfway to the circle (9).
        int size = Math.min(width, height)*9/10/2;
        Path path = new Path();
        path.addCircle(width/2, height/2, size, Path.Direction.CW);
        size /= 2;
        path.moveTo(width/2, height/2 - size);
        path.lineTo(width/2, height/2 + size);
        path.moveTo(width/2 - size, height/2);
        path.lineTo(width/2 + size, height/2);
        return path;
    }

    public Path getMinus(int width, int height) {
        int size = Math.min(width,height)*9/20;
        Path path = new Path();
        path.moveTo(width/2 - size, height/2);
        path.lineTo(width/2 + size, height/2);
        return path;
    }

    public Path getCheckmark(int width, int height) {
        int size = Math.min(width, height) * 9/20;
        double a = Math.sin(Math.PI/4) * size;
        // b is the 45-degree projection of size, rounded and reduced by one; for 40x40, size is
        // 18, a is about 12.73 and b is 12, giving points (11,20), (19,29), (21,29), (32,8), with
        // a two-pixel flat at the bottom of the tick.
        double b = Math.round(a)-1;
        Path path = new Path();
        path.moveTo((width - size)/2, height/2);
        path.lineTo(width/2-1, (height + size)/2);
        path.lineTo(width/2+1, (height + size)/2);
        path.lineTo((float) (width/2+b), (float) (height/2-b));
        return path;
    }

    /**
     * Draws an exclamation mark: a rounded bar with a dot below it.
     */
    public Path getExclamationmark(int width, int height) {
        // h is the bar's half-height, w the dot radius and c the bar's half-width; for 100x100, h
        // = 31.5 and w = 6.3, the bar runs from y 18.5 to 62.6 and the dot from 68.9 to 81.5,
        // leaving a gap of exactly w.
        float h = Math.min(width,height) * 0.35f * 0.9f;
        float w = h / 5.f;
        float c = 0.7f * w;
        Path path = new Path();
        PointF center = new PointF(width/2.0f, height/2.0f);
        path.addRoundRect(new RectF(center.x - c, center.y - h, center.x + c, center.y + h - 3*w), w, w, Path.Direction.CW);
        path.addCircle(center.x, center.y + h - w, w, Path.Direction.CW);
        path.close();
        return path;
    }


    public Path getArc(int width, int height, int startAngle, int sweepAngle) {
        float radius = (float) (Math.min(width, height) * 0.45);
        Path path = new Path();
        PointF center = new PointF(width/2.0f, height/2.0f);
        RectF rect = new RectF(center.x - radius, center.y - radius, center.x + radius, center.y + radius);
        // forceMoveTo true starts a new contour at the arc's start instead of joining it to the
        // current point; angles are in degrees, with 0 at three o'clock and positive sweeps
        // running clockwise.
        path.arcTo(rect, startAngle, sweepAngle, true);
        return path;
    }

    public Path getRightChevron(int width, int height) {
        Path path = new Path();
        // The points sit at 2/5 and 2/3 of the width; for 30x40 the chevron runs (12,10), (20,20),
        // (12,30).
        path.moveTo(2*width/5, height/4);
        path.lineTo(2*width/3, height/2);
        path.lineTo(2*width/5, height/4*3);
        return path;
    }

    public ShapeDrawable getDrawable(Path path, int width, int height) {
        // PathShape scales the path from this width and height to the drawable's bounds, so
        // passing the size the path was built with maps it one-to-one when the bounds equal that
        // size.
        PathShape shape = new PathShape(path, width, height);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        // Stroke style with round caps and joins renders the open line paths as lines rather than
        // filled areas; color and stroke width can still be set through getPaint().
        drawable.getPaint().setStyle(Paint.Style.STROKE);
        drawable.getPaint().setStrokeCap(Paint.Cap.ROUND);
        drawable.getPaint().setStrokeJoin(Paint.Join.ROUND);
        drawable.getPaint().setAntiAlias(true);
        return drawable;
    }
}
