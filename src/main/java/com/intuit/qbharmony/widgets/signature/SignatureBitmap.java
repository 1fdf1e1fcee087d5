/*
 * Draws signature strokes into an ARGB bitmap, varying line width with each point's velocity.
 * Callers set a start point with moveTo or a first lineTo, add points with lineTo and end a stroke
 * with flush; each lineTo queues its point, and drawPending uses groups of three queued points as
 * a cubic Bezier curve from lastPoint, stamping one dot per pixel step. Flushing draws leftover
 * points as straight segments. A version counter rises whenever dots are drawn, so a view can tell
 * whether it needs a redraw, and drawSignature replays a whole Signature this way.
 */
package com.intuit.qbharmony.widgets.signature;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

public class SignatureBitmap {
    public final Canvas canvas;
    public final Bitmap bitmap;
    public final Paint paint;
    /**
     * Points received after lastPoint that wait for a full group of three.
     */
    public final Queue<Signature.PointTs> pendingPoints = new ArrayDeque<>();
    /**
     * Start of the next curve; while it is null, drawPending draws nothing.
     */
    public Signature.PointTs lastPoint;
    public int version;
    public float strokeWidth;
    /**
     * Upper bound on how far widthForVelocity may move the width from strokeWidth.
     */
    public float halfStrokeWidth;

    public SignatureBitmap(int width, int height) {
        // Must run before paint is set up, since the paint's width is read from strokeWidth.
        setStrokeWidth(6);

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(strokeWidth);
        version = 0;
    }

    public Paint getPaint() {
        return paint;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getVersion() {
        return version;
    }


    public final void drawPending(boolean flush) {
        if (lastPoint == null) {
            return;
        }
        boolean changed = false;

        if (pendingPoints.size() >= 3) {
            while (pendingPoints.size() >= 3) {
                Signature.PointTs point1 = pendingPoints.remove();
                Signature.PointTs point2 = pendingPoints.remove();
                Signature.PointTs point3 = pendingPoints.remove();

                float strokeWidth1 = widthForVelocity(lastPoint.velocity);
                float strokeWidth3 = widthForVelocity(point3.velocity);

                // The larger of the x and y distances between the curve's ends gives about one dot
                // per pixel. Example: (0,0) to (10,4) gives 10, so 11 dots at per 0, 0.1 … 1;
                // equal ends give one dot at per 0.
                int dotsCount = Math.max(Math.max(lastPoint.x, point3.x) - Math.min(lastPoint.x, point3.x), Math.max(lastPoint.y, point3.y) - Math.min(lastPoint.y, point3.y));
                for (int i = 0; i <= dotsCount; i++) {
                    float per = dotsCount == 0 ? 0f : (float) i / (float) (dotsCount);
                    // Cubic Bezier through the last point and the three pending points
                    float perSquared = per * per;
                    float perCubed = perSquared * per;
                    float inverse = 1 - per;
                    float inverseSquared = inverse * inverse;
                    float inverseCubed = inverseSquared * inverse;
                    float x = inverseCubed * lastPoint.x + inverseSquared * 3 * per * point1.x + inverse * 3 * perSquared * point2.x + perCubed * point3.x;
                    float y = inverseCubed * lastPoint.y + inverseSquared * 3 * per * point1.y + inverse * 3 * perSquared * point2.y + perCubed * point3.y;

                    // Width follows per cubed, so it stays close to the start width for most of
                    // the curve: at per 0.5 only 1/8 of the change has been applied, and the end
                    // width is reached at per 1.
                    float newStrokeWidth = perCubed * (strokeWidth3 - strokeWidth1) + strokeWidth1;
                    paint.setStrokeWidth(newStrokeWidth);
                    canvas.drawPoint(x, y, paint);
                    changed = true;
                }

                // The next curve starts where this one ended, which keeps the drawn line
                // continuous.
                lastPoint = point3;
            }
        }
        if (flush) {
            //Draw what's left
            while (pendingPoints.size() > 0) {
                Signature.PointTs p3 = pendingPoints.remove();
                int dotsCount = Math.max(Math.max(lastPoint.x, p3.x) - Math.min(lastPoint.x, p3.x), Math.max(lastPoint.y, p3.y) - Math.min(lastPoint.y, p3.y));

                float strokeWidth1 = widthForVelocity(lastPoint.velocity);
                float strokeWidth3 = widthForVelocity(p3.velocity);

                for (int i = 0; i <= dotsCount; i++) {
                    float per = (float) i / (float) (dotsCount);

                    float x = lastPoint.x + per * (p3.x - lastPoint.x);
                    float y = lastPoint.y + per * (p3.y - lastPoint.y);

                    float newStrokeWidth = strokeWidth1 * (1 - per) + strokeWidth3 * per;
                    paint.setStrokeWidth(newStrokeWidth);

                    canvas.drawPoint(x, y, paint);
                    changed = true;
                }

                lastPoint = p3;
            }
        }
        if (changed) {
            version++;
        }
    }

    /**
     * At velocity 1 or more the width shrinks by velocity - 1; below 1 it grows by 1/velocity - 1,
     * or by 2 at velocity 0.1 or less. Either change is capped at half the base width. With width
     * 6: velocity 2 gives 5, 5 gives 3, 0.5 gives 7, 0.05 gives 8.
     */
    public final float widthForVelocity(float velocity) {
        //Some magic numbers to try and calculate stroke width based on velocity.
        float direction = -1;
        float widthVariation = velocity - 1;
        if (velocity < 1) {
            direction = 1;
            widthVariation = (velocity > 0.1f ? 1 / velocity : 3) - 1;
        }
        if (widthVariation > halfStrokeWidth) {
            widthVariation = halfStrokeWidth;
        }
        return strokeWidth + direction * widthVariation;
    }


    /**
     * The first point without a start point becomes the start point and draws nothing.
     */
    public void lineTo(Signature.PointTs ts) {
        if (lastPoint == null) {
            lastPoint = ts;
            return;
        }

        pendingPoints.add(ts);

        drawPending(false);
    }

    /**
     * Draws the rest of the previous stroke before moving the start point, so the two strokes
     * aren't joined.
     */
    public void moveTo(Signature.PointTs ts) {
        drawPending(true);
        lastPoint = ts;
    }

    public void clear() {
        pendingPoints.clear();
        lastPoint = null;
        // CLEAR mode erases every pixel to transparent; version goes back to 0.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        version = 0;
    }


    public void drawSignature(Signature ts) {
        clear();

        if (!ts.isEmpty()) {
            for (List<Signature.PointTs> stroke : ts.getStrokes()) {
                // Strokes with one point or none are skipped, matching how Signature measures its
                // bounds.
                if (stroke.size() <= 1) {
                    continue;
                }
                moveTo(stroke.get(0));
                for (int i = 1; i < stroke.size(); i++) {
                    lineTo(stroke.get(i));
                }
                flush();
            }
        }
    }

    public void flush() {
        drawPending(true);
        // Clearing lastPoint makes the next lineTo start a new stroke instead of joining this one.
        lastPoint = null;
    }

    /**
     * The paint itself isn't updated here; drawPending sets the paint width for every dot, so the
     * new width applies from the next draw.
     */
    public void setLowDpiStrokeWidth() {
        setStrokeWidth(4);
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float w) {
        strokeWidth = w;
        halfStrokeWidth = w / 2;
    }
}
