/*
 * Keeps a hand-drawn signature as a list of strokes, each an ordered list of points with integer
 * coordinates and a velocity. Points are appended to the current stroke, and a stroke holding one
 * point or none is reused rather than left behind, so a bare tap never counts as a stroke. The
 * bounding rectangle uses only strokes of two or more points; alignInRect and centerInRect turn it
 * into an offset that setSignatureOffset applies to every point. Parceling writes the stroke count
 * and then each stroke as a point array, and deepCopy copies by a parcel round trip.
 */
package com.intuit.qbharmony.widgets.signature;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class. Strokes list contains stroke lists.
 * Stroke list contains PointTs points
 *
 */
public class Signature implements Parcelable {
    public final List<List<PointTs>> strokes = new ArrayList<>();
    public List<PointTs> currentStroke;

    public Signature() {
    }


    /**
     * Starts a stroke first when none is open, so points can be added right after construction or
     * clearStrokes.
     */
    public void addPoint(PointTs point) {
        if (currentStroke == null) {
            startStroke();
        }
        currentStroke.add(point);
    }

    public void startStroke() {
        // A new list is added only when no stroke is open or the open one has two or more points;
        // otherwise the open list, which is still in strokes, is emptied and reused.
        if (currentStroke == null || currentStroke.size() > 1) { //If inited and not marked empty
            ArrayList<PointTs> pointTs = new ArrayList<>();
            strokes.add(pointTs);
            currentStroke = pointTs;
        } else {
            currentStroke.clear();
        }
    }

    /**
     * Nulling currentStroke makes the next addPoint or startStroke create a fresh list.
     */
    public void clearStrokes() {
        strokes.clear();
        currentStroke = null;
    }

    /**
     * Moves the signature left or up only when its bounds pass the right or bottom edge, never
     * right or down. A shift that would push the left or top edge below 3 is reduced so that edge
     * lands at 3. Example: left 10, right 120, width 100 gives overflow -20, which is reduced to 3
     * - 10 = -7, so left ends at 3; with left 50 the full -20 applies.
     */
    public void alignInRect(int widgetWidth, int widgetHeight) {
        if (isEmpty()) {
            return;
        }
        int xOffset = 0;
        int yOffset = 0;
        Rect signatureRect = getSignatureRect();

        int overflow;
        if (signatureRect.right > widgetWidth) {
            overflow = widgetWidth - signatureRect.right;
            if (Math.abs(overflow) > signatureRect.left) {
                overflow = 3 - signatureRect.left;
            }
            xOffset = overflow;
        }

        if (signatureRect.bottom > widgetHeight) {
            overflow = widgetHeight - signatureRect.bottom;
            if (Math.abs(overflow) > signatureRect.top) {
                overflow = 3 - signatureRect.top;
            }
            yOffset = overflow;
        }

        setSignatureOffset(xOffset, yOffset);
    }

    public void centerInRect(int widgetWidth, int widgetHeight) {
        if (isEmpty()) {
            return;
        }

        int xOffset;
        int yOffset;

        Rect signatureRect = getSignatureRect();
        int signatureWidth = signatureRect.width();
        int signatureHeight = signatureRect.height();

        // Example: widget width 200, left 10, right 110 gives (200 - 100) / 2 - 10 = 40, moving
        // left to 50 so equal space remains on both sides.
        xOffset = (widgetWidth - signatureWidth) / 2 - signatureRect.left;
        yOffset = (widgetHeight - signatureHeight) / 2 - signatureRect.top;

        setSignatureOffset(xOffset, yOffset);
    }

    /**
     * Writes this object, rewinds to the start and reads it back through CREATOR, giving new lists
     * and new point objects. If anything throws, the same instance is returned, so callers may get
     * the original rather than a copy.
     */
    public Signature deepCopy() {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(this, 0);
            parcel.setDataPosition(0);
            return parcel.readParcelable(getClass().getClassLoader());
        } catch (Throwable e) {
            // Fall back to this instance when the copy fails
        } finally {
            parcel.recycle();
        }
        return this;
    }

    /**
     * The first qualifying point sets a zero-size rectangle and each later point widens it with
     * union. If no stroke has two points, the rectangle keeps its all-zero default.
     */
    public Rect getSignatureRect() {
        Rect rect = new Rect();
        boolean inited = false;
        if (isEmpty()) {
            rect.setEmpty();
            return rect;
        }
        for (List<PointTs> stroke : strokes) {
            if (stroke.size() > 1) {
                for (PointTs point : stroke) {
                    if (inited) {
                        rect.union(point.x, point.y);
                    } else {
                        inited = true;
                        rect.set(point.x, point.y, point.x, point.y);
                    }
                }
            }
        }

        return rect;
    }

    /**
     * Returns the live list, so changes by callers alter this signature.
     */
    public List<List<PointTs>> getStrokes() {
        return strokes;
    }


    /**
     * Two or more strokes count as not empty even when each holds a single point.
     */
    public boolean isEmpty() {
        //Empty signature can contain empty strokes, so consider last empty point as empty too.
        return strokes.size() == 0 || strokes.size() == 1 && strokes.get(0).size() <= 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the stroke count first; readFromParcel depends on this order.
        dest.writeInt(strokes.size());
        for (List<PointTs> stroke : strokes) {
            dest.writeParcelableArray(stroke.toArray(new Signature.PointTs[stroke.size()]), flags);
        }
    }

    /**
     * Stops early when the data runs out or a stroke array is null. Each array goes through
     * startStroke, so a stroke read with one point or none is overwritten by the next one, and
     * entries that aren't PointTs are skipped.
     */
    public void readFromParcel(Parcel source) {
        int strokesCount = source.readInt();

        while (strokesCount > 0 && source.dataAvail() > 0) {
            Parcelable[] pointsArr = source.readParcelableArray(PointTs.class.getClassLoader());
            if (pointsArr != null) {
                startStroke();
                for (Parcelable pointParcel : pointsArr) {
                    if (pointParcel instanceof PointTs) {
                        addPoint((PointTs) pointParcel);
                    }
                }
                strokesCount--;
            } else {
                break;
            }
        }
    }

    /**
     * Changes the point objects in place, so any other holder of the same PointTs objects sees
     * them move.
     */
    public void setSignatureOffset(int xOffset, int yOffset) {
        for (List<PointTs> stroke : strokes) {
            for (PointTs point : stroke) {
                point.x += xOffset;
                point.y += yOffset;
            }
        }
    }



    public static final Parcelable.Creator<Signature> CREATOR = new Parcelable.Creator<Signature>() {
        @Override
        public Signature createFromParcel(Parcel source) {
            Signature signature = new Signature();
            signature.readFromParcel(source);
            return signature;
        }

        @Override
        public Signature[] newArray(int size) {
            return new Signature[size];
        }
    };

    /**
     * Parcel order is x, y, velocity; readFromParcel and writeToParcel must keep the same
     * sequence.
     */
    public static class PointTs implements Parcelable {
        public int x;
        public int y;
        public float velocity;

        @Override
        public int describeContents() {
            return 0;
        }

        public void readFromParcel(Parcel source) {
            x = source.readInt();
            y = source.readInt();
            velocity = source.readFloat();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(x);
            dest.writeInt(y);
            dest.writeFloat(velocity);
        }

        public static final Parcelable.Creator<PointTs> CREATOR = new Parcelable.Creator<PointTs>() {
            @Override
            public PointTs createFromParcel(Parcel source) {
                PointTs pointTs = new PointTs();
                pointTs.readFromParcel(source);
                return pointTs;
            }

            @Override
            public PointTs[] newArray(int size) {
                return new PointTs[size];
            }
        };

        public PointTs() {
        }

        public PointTs(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }
}
