/*
 * Turns touch input into a Signature and shows it through a SignatureBitmap, which is rebuilt each
 * time the view's size changes. Touch events are turned into points whose velocity blends the
 * previous velocity with distance over time; a point is added to both the model and the bitmap
 * only after it has moved more than 2 pixels. onDraw copies the bitmap and records its version, so
 * touch handling invalidates only when new dots were drawn. Saved state parcels the Signature, and
 * a size change fits it into the view and replays it. Listeners are told through a main-looper
 * post when the signature first stops being empty.
 */
package com.intuit.qbharmony.widgets.signature;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SignatureView extends View {

    /**
     * Null until the first onSizeChanged; onDraw, onTouchEvent and clearSignature use it without a
     * check.
     */
    public SignatureBitmap signatureBitmap;
    /**
     * Bitmap version at the last onDraw, compared after each touch event to decide whether to
     * invalidate.
     */
    public int lastVersion;
    public Signature signature = new Signature();
    /**
     * Last accepted point; both the movement threshold and the velocity distance are measured from
     * it.
     */
    public Signature.PointTs lastPoint;
    public final List<OnSignatureListener> listeners = new ArrayList<>();
    public long lastEventTime;

    public final DisplayMetrics displayMetrics;


    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        displayMetrics = context.getResources().getDisplayMetrics();
    }

    public void addOnSignatureListener(OnSignatureListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes by identity, taking out every occurrence of the listener.
     */
    public void removeOnSignatureListener(OnSignatureListener listener) {
        Iterator<OnSignatureListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            if (iterator.next() == listener) {
                iterator.remove();
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SignatureViewState) {
            SignatureViewState viewState = (SignatureViewState) state;
            // Only the model is replaced here; the bitmap shows it once onSizeChanged replays it.
            this.signature = viewState.signature;
            super.onRestoreInstanceState(viewState.getSuperState());
        } else {
            super.onRestoreInstanceState(state);
        }

    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        return new SignatureViewState(parcelable, signature);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new bitmap discards all drawn pixels, so the stored signature is replayed below. Below
        // 300 dpi the base width drops from 6 to 4.
        signatureBitmap = new SignatureBitmap(w, h);
        if (displayMetrics!=null && displayMetrics.densityDpi < 300) {
            signatureBitmap.setLowDpiStrokeWidth();
        }
        if (!signature.isEmpty()) {
            // Changes the stored point coordinates themselves so the signature fits inside the new
            // size.
            signature.alignInRect(w, h);
            signatureBitmap.drawSignature(signature);
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(signatureBitmap.getBitmap(), 0, 0, signatureBitmap.getPaint());
        lastVersion = signatureBitmap.getVersion();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        // Touch coordinates are truncated to whole pixels.
        Signature.PointTs pointTs = new Signature.PointTs((int) event.getX(), (int) event.getY());

        boolean wasEmpty = signature.isEmpty();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press starts at velocity 2, which widthForVelocity turns into 5 at the normal
                // width or 3 at the low-dpi width.
                pointTs.velocity = 2;
                beginStroke(pointTs);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // lastPoint is null only before the first press, so moves seen earlier are
                // ignored.
                if (lastPoint != null) {
                    int x = lastPoint.x - pointTs.x;
                    int y = lastPoint.y - pointTs.y;
                    double distance = Math.sqrt(x * x + y * y);

                    long time = event.getEventTime() - lastEventTime;
                    float velocity = lastPoint.velocity;
                    if (distance > 0.01 && time > 0) {
                        // Averages the previous velocity with pixels per millisecond since the
                        // last event. Example: previous 2, 30 px in 10 ms gives (2 + 3) / 2 = 2.5;
                        // without movement or elapsed time the previous velocity is kept.
                        velocity = (velocity + (float) (distance / time)) / 2f;
                    }

                    //Handle historical points. These are minor movements between previous event and this event.
                    int historySize = event.getHistorySize();
                    // Samples batched between events get this event's velocity and are added
                    // before the current point, keeping their order.
                    if (historySize > 0) {
                        for (int i = 0; i < historySize; i++) {
                            Signature.PointTs historicalPoint = new Signature.PointTs((int) event.getHistoricalX(i), (int) event.getHistoricalY(i));
                            historicalPoint.velocity = velocity;
                            addPointIfMoved(historicalPoint);
                        }
                    }
                    pointTs.velocity = velocity;
                    addPointIfMoved(pointTs);
                    // Lifting the finger draws the points still queued so the end of the stroke
                    // appears.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        signatureBitmap.flush();
                    }
                }
                break;
        }

        // Recorded for every action, including a press, so the first move's time is measured from
        // it.
        lastEventTime = event.getEventTime();

        // wasEmpty was read before this event changed the model; posting delays listener calls
        // until this event has been handled.
        if (wasEmpty && !signature.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifySignatureStarted();
                }
            });
        }

        if (lastVersion != signatureBitmap.getVersion()) {
            invalidate();
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    public void clearSignature() {
        signature.clearStrokes();
        signatureBitmap.clear();
        invalidate();
    }

    public final void notifySignatureStarted() {
        for (OnSignatureListener listener : listeners) {
            listener.onSignatureStarted();
        }
    }

    public final void beginStroke(Signature.PointTs pointTs) {
        // startStroke may reuse a stroke holding one point or none, so a tap without movement is
        // replaced by the next stroke.
        signature.startStroke();
        signature.addPoint(pointTs);
        signatureBitmap.moveTo(pointTs);
        lastPoint = pointTs;
    }

    public final void addPointIfMoved(Signature.PointTs pointTs) {
        if (lastPoint != null) {
            // Needs more than 2 px on either axis: from (10,10), (12,12) is skipped and (13,10) is
            // kept. Skipped points don't move lastPoint, so small moves add up until they pass the
            // threshold.
            if (Math.abs(lastPoint.x - pointTs.x) > 2 || Math.abs(lastPoint.y - pointTs.y) > 2) {
                signatureBitmap.lineTo(pointTs);
                signature.addPoint(pointTs);
            } else {
                // Skip points too close to the previous one
                return;
            }
        }
        lastPoint = pointTs;
    }

    /**
     * Returns the live model, so changes made by callers also change what this view holds.
     */
    public Signature getSignature() {
        return signature;
    }

    public boolean hasSignature() {
        return !signature.isEmpty();
    }

    public static class SignatureViewState extends BaseSavedState {
        public final Signature signature;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The superclass state is written first, and the Parcel constructor reads in the same
            // order.
            super.writeToParcel(dest, flags);
            dest.writeParcelable(signature, flags);
        }

        public SignatureViewState(Parcelable superState, Signature signature) {
            super(superState);
            this.signature = signature;
        }

        public SignatureViewState(Parcel source) {
            super(source);
            this.signature = source.readParcelable(Signature.class.getClassLoader());
        }

        public static final Parcelable.Creator<SignatureViewState> CREATOR = new Creator<SignatureViewState>() {
            @Override
            public SignatureViewState createFromParcel(Parcel source) {
                return new SignatureViewState(source);
            }

            @Override
            public SignatureViewState[] newArray(int size) {
                return new SignatureViewState[size];
            }
        };


    }

    public interface OnSignatureListener {

        void onSignatureStarted();
    }


}
