package com.intuit.qbharmony.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Drawable that fills its bounds with a shape that may have one bent (folded) corner and any
 * number of rounded corners.
 */
public class FoldCornerDrawable extends Drawable {

    /** No corner bending. */
    public static final int CORNER_NONE        = 0;
    /** Top left bent corner. */
    public static final int CORNER_TOP_LEFT    = 1;
    /** Top right bent corner. */
    public static final int CORNER_TOP_RIGHT   = 2;
    /** Bottom right bent corner. */
    public static final int CORNER_BOTTOM_RIGHT= 3;
    /** Bottom left bent corner. */
    public static final int CORNER_BOTTOM_LEFT = 4;

    /**
     * Zero means no fold. Otherwise it is one of CORNER_TOP_LEFT..CORNER_BOTTOM_LEFT, the only
     * values setBentCorner accepts.
     */
    public final Paint paint;

    public int bentCorner      = CORNER_NONE;
    /**
     * This is a bit mask indexed by corner constant: corner c is rounded when bit (1 << c) is set.
     * The used bits are 2, 4, 8 and 16, and bit 0 is never set.
     */
    public int roundCorners    = CORNER_NONE;
    /**
     * draw clamps this to half the shorter side, so an oversized radius cannot make opposite arcs
     * overlap.
     */
    public int cornerRadius;

    public int fillColor       = Color.TRANSPARENT;
    public int bentColor       = Color.TRANSPARENT;

    /**
     * Constructor of the FoldCornerDrawable. Sets the style of the {@link Paint} to
     * {@link Paint.Style#FILL} and enables anti-aliasing.
     */
    public FoldCornerDrawable() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }


    @Override
    public void draw(final Canvas canvas) {
        final int width = getBounds().width();
        final int height = getBounds().height();
        if (width <= 0 || height <= 0) {
            return;
        }

        // Half the shorter side. It caps the corner radius and is also the fixed leg length of the
        // fold. For 200x100 bounds this is 50, so a cornerRadius of 80 is drawn as 50 and the fold
        // cuts 50 pixels along each edge.
        final int maxCornerRadius = Math.min(width, height) / 2;
        final int cornerR = Math.min(cornerRadius, maxCornerRadius);

        // Create the canvas where we will first draw the entire thing. The reason is because we
        // want to dim the bent corner without also dimming the entire background.
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Bounds must be at least 1x1 here, since createBitmap rejects a zero width or height.
        final Canvas drawableCanvas = new Canvas(bitmap);
        bitmap.eraseColor(Color.TRANSPARENT);

        // Draw the window background.
        Path windowPath = new Path();
        int point;

        if (0 == bentCorner) {
            // No bent corners.
            RectF rectBounds = new RectF(0, 0, width, height);
            // addRoundRect takes an x and y radius per corner in the order top left, top right,
            // bottom right, bottom left. That matches corner constants 1..4, so corner i lands at
            // index 2 * (i - 1).
            float roundedRadii[] = new float[8];
            int cornerIndex;

            for (int i = 1; i <= 4; ++i) {
                final boolean isRoundedCorner = 0 != ((1 << i) & roundCorners);

                cornerIndex = i - 1;
                roundedRadii[2 * cornerIndex] = isRoundedCorner ? cornerR : 0f;
                roundedRadii[2 * cornerIndex + 1] = isRoundedCorner ? cornerR : 0f;
            }

            windowPath.addRoundRect(rectBounds, roundedRadii, Path.Direction.CW);
        } else {
            // Walks the four corners clockwise starting at the bent corner, so the bent corner is
            // visited first and closed last. For CORNER_BOTTOM_RIGHT the order is 3, 4, 1, 2.
            for (int i = 0; i < 4; ++i) {
                point = (bentCorner + i);

                // Re-map and wrap the points if needed.
                if (point > CORNER_BOTTOM_LEFT) {
                    // Sums of 5..7 wrap back to 1..3.
                    point -= CORNER_BOTTOM_LEFT;
                }

                if (0 == i) {

                    // The first point is the bent corner, offset by the size of the fold
                    // itself. Do it differently for each corner
                    switch (point) {
                        case CORNER_BOTTOM_LEFT: {
                            windowPath.moveTo(0, height - maxCornerRadius);
                            break;
                        }
                        case CORNER_BOTTOM_RIGHT: {
                            windowPath.moveTo(width - maxCornerRadius, height);
                            break;
                        }
                        case CORNER_TOP_RIGHT: {
                            windowPath.moveTo(width, maxCornerRadius);
                            break;
                        }
                        case CORNER_TOP_LEFT: {
                            windowPath.moveTo(maxCornerRadius, 0);
                            break;
                        }
                    }

                } else {

                    // The other corners are drawn in the same manner.
                    if (0 != ((1 << point) & roundCorners)) {
                        // This is a rounded corner.
                        final RectF cornerRect = new RectF(0, 0, 0, 0);

                        // Each rounded corner draws a line to where its arc begins, then a 90
                        // degree clockwise arc (y grows downward) ending on the next edge. The
                        // arc's box is a 2 * cornerR square in that corner.
                        switch (point) {
                            case CORNER_BOTTOM_LEFT: {
                                windowPath.lineTo(cornerR, height);
                                cornerRect.set(0, height - (2 * cornerR), 2 * cornerR, height);
                                windowPath.arcTo(cornerRect, 90, 90);
                                break;
                            }
                            case CORNER_BOTTOM_RIGHT: {
                                windowPath.lineTo(width, height - cornerR);
                                cornerRect.set(width - (2 * cornerR),
                                             height - (2 * cornerR),
                                                          width,      height);
                                windowPath.arcTo(cornerRect, 0, 90);
                                break;
                            }
                            case CORNER_TOP_RIGHT: {
                                windowPath.lineTo(width - cornerR, 0);
                                cornerRect.set(width - (2 * cornerR),
                                                    0,
                                                                width, (2 * cornerR));
                                windowPath.arcTo(cornerRect, 270, 90);
                                break;
                            }
                            case CORNER_TOP_LEFT: {
                                windowPath.lineTo(0, cornerR);
                                cornerRect.set(0, 0, 2 * cornerR, 2 * cornerR);
                                windowPath.arcTo(cornerRect, 180, 90);
                                break;
                            }
                        }
                    } else {
                        // This is a square corner.
                        switch (point) {
                            case CORNER_BOTTOM_LEFT: {
                                windowPath.lineTo(0, height);
                                break;
                            }
                            case CORNER_BOTTOM_RIGHT: {
                                windowPath.lineTo(width, height);
                                break;
                            }
                            case CORNER_TOP_RIGHT: {
                                windowPath.lineTo(width, 0);
                                break;
                            }
                            case CORNER_TOP_LEFT: {
                                windowPath.lineTo(0, 0);
                                break;
                            }
                        }
                    }
                }
            }

            // Ends on the edge leading into the bent corner, maxCornerRadius short of it. close()
            // then draws the diagonal back to the start point, cutting the bent corner off. For
            // CORNER_TOP_LEFT on 200x100 bounds the cut runs from (0, 50) to (50, 0). The bent
            // corner is never rounded in this outline, whatever roundCorners says.
            switch (bentCorner) {
                case CORNER_BOTTOM_LEFT: {
                    windowPath.lineTo(maxCornerRadius, height);
                    break;
                }
                case CORNER_BOTTOM_RIGHT: {
                    windowPath.lineTo(width, height - maxCornerRadius);
                    break;
                }
                case CORNER_TOP_RIGHT: {
                    windowPath.lineTo(width - maxCornerRadius, 0);
                    break;
                }
                case CORNER_TOP_LEFT: {
                    windowPath.lineTo(0, maxCornerRadius);
                    break;
                }
            }
        }

        windowPath.close();

        // The fill is drawn first so the fold below paints over it.
        final int alpha = paint.getAlpha();
        paint.setColor(fillColor);
        drawableCanvas.drawPath(windowPath, paint);

        // With equal colors the fold would not show, so it is skipped. With no bent corner there
        // is nothing to draw.
        if ((fillColor != bentColor) && (0 != bentCorner)) {
            // A different bent color was specified, let's draw the bent corner itself.
            windowPath.reset();

            // Here a rounded bent corner rounds the fold's inner right angle. That angle sits
            // maxCornerRadius from both edges, mirroring the cut-off corner across the diagonal.
            final boolean isRoundedCorner = 0 != ((1 << bentCorner) & roundCorners);
            final RectF tempRect = new RectF(0, 0, 0, 0);

            // Each case traces a triangle: start on one edge, go to the inner corner (or around
            // its arc), then to the other edge, and close() adds the diagonal. For
            // CORNER_TOP_LEFT, rounded, with maxCornerRadius 50 and cornerR 10, the path goes (50,
            // 0), (50, 40), arcs to (40, 50), then (0, 50).
            switch (bentCorner) {
                case CORNER_BOTTOM_LEFT: {
                    windowPath.moveTo(0, height - maxCornerRadius);
                    if (isRoundedCorner) {
                        windowPath.lineTo(maxCornerRadius - cornerR, height - maxCornerRadius);
                        tempRect.set(maxCornerRadius - (cornerR * 2),
                                  height - maxCornerRadius,
                                                maxCornerRadius,
                                  height - maxCornerRadius + (cornerR * 2));
                        windowPath.arcTo(tempRect, 270, 90);
                    } else {
                        windowPath.lineTo(maxCornerRadius,
                                          height - maxCornerRadius);
                    }
                    windowPath.lineTo(maxCornerRadius, height);
                    break;
                }
                case CORNER_BOTTOM_RIGHT: {
                    windowPath.moveTo(width - maxCornerRadius, height);
                    if (isRoundedCorner) {
                        windowPath.lineTo(width - maxCornerRadius,
                                          height - maxCornerRadius + cornerR);
                        tempRect.set(width - maxCornerRadius,
                                     height - maxCornerRadius,
                                     width - maxCornerRadius + (cornerR * 2),
                                     height - maxCornerRadius + (cornerR * 2));
                        windowPath.arcTo(tempRect, 180, 90);
                    } else {
                        windowPath.lineTo(width - maxCornerRadius,
                                          height - maxCornerRadius);
                    }
                    windowPath.lineTo(width, height - maxCornerRadius);
                    break;
                }
                case CORNER_TOP_RIGHT: {
                    windowPath.moveTo(width, maxCornerRadius);
                    if (isRoundedCorner) {
                        windowPath.lineTo(width - maxCornerRadius + cornerR, maxCornerRadius);
                        tempRect.set(width - maxCornerRadius,
                                     maxCornerRadius - (cornerR * 2),
                                     width - maxCornerRadius + (cornerR * 2),
                                     maxCornerRadius);
                        windowPath.arcTo(tempRect, 90, 90);
                    } else {
                        windowPath.lineTo(width - maxCornerRadius, maxCornerRadius);
                    }
                    windowPath.lineTo(width - maxCornerRadius, 0);
                    break;
                }
                case CORNER_TOP_LEFT: {
                    windowPath.moveTo(maxCornerRadius, 0);
                    if (isRoundedCorner) {
                        windowPath.lineTo(maxCornerRadius, maxCornerRadius - cornerR);
                        tempRect.set(maxCornerRadius - (cornerR * 2),
                                     maxCornerRadius - (cornerR * 2),
                                     maxCornerRadius,
                                     maxCornerRadius);
                        windowPath.arcTo(tempRect, 0, 90);
                    } else {
                        windowPath.lineTo(maxCornerRadius, maxCornerRadius);
                    }
                    windowPath.lineTo(0, maxCornerRadius);
                    break;
                }
            }

            windowPath.close();
            paint.setColor(bentColor);
            drawableCanvas.drawPath(windowPath, paint);
        }

        // Finally, draw the drawable.
        paint.setAlpha(alpha);
        final Paint bitmapPaint = new Paint();
        bitmapPaint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, null, getBounds(), bitmapPaint);
        // A new bitmap is allocated on every draw. It is placed at getBounds(), which offsets the
        // paths built from (0, 0), and its pixels are released here after drawing.
        bitmap.recycle();
    }

    /** @return The bent color. */
    public int getBentColor() {
        return bentColor;
    }

    /** @return The bent corner. */
    public int getBentCorner() {
        return bentCorner;
    }

    /** @return The corner radius. */
    public int getCornerRadius() {
        return cornerRadius;
    }

    /** @return The window fill color. */
    public int getFillColor() {
        return fillColor;
    }

    @Override
    public void setAlpha(final int i) {
        paint.setAlpha(i);
    }

    /**
     * Set the base color of the drawable. The fill color and the bent corner's color are derived
     * from it by multiplying its HSV value (brightness) by a fixed factor, once for the fill
     * color and twice for the bent color.
     * @param color The color to use.
     */
    public void setBaseColor(final int color) {
        // One exact input color is replaced by another before deriving. Every other color is used
        // as given.
        int theColor = color;
        if (Color.parseColor("#0098CD") == color) {
            theColor = Color.parseColor("#4c6eb3");
        }
        float[] hsv = new float[3];
        Color.RGBToHSV(Color.red(theColor), Color.green(theColor), Color.blue(theColor), hsv);

        int fillColor;
        int bentColor;

        // Each step scales brightness by 0.75, keeps hue and saturation, and forces full alpha. A
        // value of 0.8 gives 0.6 for the fill and 0.45 for the fold.
        hsv[2] *= 0.75;
        fillColor = Color.HSVToColor(255, hsv);
        setFillColor(fillColor);

        hsv[2] *= 0.75;
        bentColor = Color.HSVToColor(255, hsv);
        setBentColor(bentColor);
    }

    /**
     * Set the color with which the bent corner will be filled. If not set (or equal to the fill
     * color) the bent corner will *NOT* be visible.
     * @param color The color to use.
     */
    public void setBentColor(final int color) {
        bentColor = color;
    }

    /**
     * Set the bent corner. Note that the first corner is CORNER_TOP_LEFT(1); values outside
     * CORNER_TOP_LEFT..CORNER_BOTTOM_LEFT are ignored.
     * @param corner The corner to move from. This is the *LAST* corner in the drawing sequence.
     */
    public void setBentCorner(final int corner) {
        // Values outside 1..4, CORNER_NONE included, leave the current corner unchanged, so this
        // setter cannot turn a fold off once one is set.
        if ((corner >= CORNER_TOP_LEFT) && (corner <= CORNER_BOTTOM_LEFT)) {
            bentCorner = corner;
        }
    }

    @Override
    public void setColorFilter(final ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    /**
     * Set the radius of the rounded corners. A corner radius of zero indicates a square corner.
     * @param radius The rounded corner radius.
     */
    public void setCornerRadius(final int radius) {
        cornerRadius = radius;
    }

    /**
     * Set the fill color for the drawable. This overrides the base color, however it shares the
     * same purpose (and it only affects the entire drawable color).
     * @param color The fill color.
     */
    public void setFillColor(final int color) {
        fillColor = color;
    }

    /**
     * Specify which corners should be rounded and which shouldn't. Note that the 'bent' corner is
     * taken in consideration (ie. if you specify that the bent/moved corner should be rounded,
     * then it will).
     * @param cornerTopLeft The top left corner (y = 0, x = 0).
     * @param cornerTopRight The top right corner (y = 0, x = width).
     * @param cornerBottomRight The bottom right corner (y = height, x = width).
     * @param cornerBottomLeft The bottom left corner (y = height, x = 0).
     */
    public void setRoundCorners(final boolean cornerTopLeft,
                                final boolean cornerTopRight,
                                final boolean cornerBottomRight,
                                final boolean cornerBottomLeft) {
        // Clearing first makes each call replace the whole set rather than add to it.
        roundCorners = CORNER_NONE;
        if (cornerTopLeft) {
            roundCorners |= (1 << CORNER_TOP_LEFT);
        }
        if (cornerTopRight) {
            roundCorners |= (1 << CORNER_TOP_RIGHT);
        }
        if (cornerBottomRight) {
            roundCorners |= (1 << CORNER_BOTTOM_RIGHT);
        }
        if (cornerBottomLeft) {
            roundCorners |= (1 << CORNER_BOTTOM_LEFT);
        }
    }

    @Override
    public int getOpacity() {
        // Translucent because the cut corner and the rounded corners leave transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
