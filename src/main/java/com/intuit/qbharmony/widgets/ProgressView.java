package com.intuit.qbharmony.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.intuit.qbharmony.R;
import com.intuit.qbharmony.util.ProgressEvaluator;

/**
 * A simple animating view that spins infinitely used for denoting 'IN PROGRESS' stuff. Customize
 * it by changing the attributes in XML.
 */
public class ProgressView extends View {

    private static final int MSG_START_ANIMATION     = 0xA848;
    private static final int MSG_STOP_ANIMATION      = 0xA849;

    /**
     * Start and stop go through the main looper, so they may be called from any thread while the
     * animator is only touched on the main thread. Requests run in the order sent.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_START_ANIMATION: {
                    // Repeated starts are ignored while running, so the cycle is not restarted.
                    if (!animator.isStarted()) {
                        animator.start();
                    }
                    return true;
                }
                case MSG_STOP_ANIMATION: {
                    if (animator.isStarted()) {
                        animator.end();
                    }
                    // Runs even when the animator was not started, so the next start always begins
                    // from a zero fraction.
                    resetFraction();
                    return true;
                }
            }
            return false;
        }
    });

    public RectF bounds;
    public Path path;
    public Paint paint;
    public ValueAnimator animator;

    public float penWidth      = 0f;
    public int baseColor;
    public float fraction;
    public final ProgressEvaluator evaluator = new ProgressEvaluator(-60, -60, 0.5f);


    /**
     * Constructor.
     * @param context A context
     */
    public ProgressView(final Context context) {
        this(context, null);
    }


    /**
     * Constructor from XML layout.
     * @param context A context
     * @param attrs The attributes
     */
    public ProgressView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Constructor from XML layout.
     * @param context A context
     * @param attrs The attributes
     * @param defStyle The default style
     */
    public ProgressView(final Context context,
                        final AttributeSet attrs,
                        final int defStyle) {
        super(context, attrs, defStyle);

        // A penWidth of 0, the default, means onDraw derives the width from the radius.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressView, 0, 0);
        try {
            baseColor   = a.getColor(R.styleable.ProgressView_baseColor, Color.WHITE);
            penWidth    = a.getDimensionPixelSize(R.styleable.ProgressView_penWidth, 0);
        } finally {
            a.recycle();
        }

        // This also creates the bounds, path and paint that onDraw uses, so they exist before the
        // first draw.
        initAnimator();
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (null == animator) {
            initAnimator();
        }
    }


    @Override
    public void onDetachedFromWindow() {
        if (null != animator) {
            // The animator is ended but kept, so reattaching does not restart it; startAnimation
            // has to be called again.
            animator.end();
        }
        super.onDetachedFromWindow();
    }


    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        final int w     = getWidth();
        final int h     = getHeight();
        final int s     = Math.min(w, h);
        // 45% of the shorter side, e.g. 90 for a 200x200 view. The default stroke is r / 8 in
        // integer division, 11 here, so half of it still fits inside the view.
        final int r     = (s * 9) / 20;

        // Widths up to 0.1 count as unset.
        if (penWidth > 0.1) {
            paint.setStrokeWidth(penWidth);
        } else {
            paint.setStrokeWidth(r / 8);
        }

        bounds.set(w / 2 - r,
                   h / 2 - r,
                   w / 2 + r,
                   h / 2 + r);

        Pair<Integer, Integer> arc = evaluator.evaluate(fraction);

        // Keeps the sweep in 0..359 when the second angle has wrapped past the first: first 300
        // and second 30 give 90.
        int sweep = arc.second - arc.first;
        if (sweep < 0) {
            sweep += 360;
        }

        path.reset();
        // Each arc is trimmed by 10 degrees at both ends, leaving a 20 degree gap at each joint
        // for the round caps. forceMoveTo starts each arc as its own contour.
        path.arcTo(bounds, arc.first + 10, sweep - 20, true);

        paint.setColor(baseColor);
        canvas.drawPath(path, paint);

        path.reset();
        path.arcTo(bounds, arc.second + 10,  360 - sweep - 20, true);
        // The rest of the circle uses the base color at alpha 64 of 255.
        paint.setColor(Color.argb(64, Color.red(baseColor),
                                      Color.green(baseColor),
                                      Color.blue(baseColor)));
        canvas.drawPath(path, paint);
    }


    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState below.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        if (savedState.animating) {
            startAnimation();
        }
    }


    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);

        savedState.animating = this.isAnimating();

        return savedState;
    }


    /**
     * @return The base animation color
     */
    public int getBaseColor() {
        return baseColor;
    }


    /**
     * @return The current pen line width (zero = 1/8th of the view radius)
     */
    public float getPenWidth() {
        return penWidth;
    }


    /**
     * @return {@code true} if this progress view is currently animating
     */
    public boolean isAnimating() {
        // Reads the animator directly, so a start or stop still queued on the handler is not
        // reflected yet.
        return animator.isStarted();
    }


    /**
     * Set the base color. A translucent variant (alpha = 64) is used for the rest of the
     * circle.
     * @param color The base color
     */
    public void setBaseColor(final int color) {
        baseColor = color;
    }


    /**
     * Set the line width to use whenever drawing. If not set (or if it's very close to zero) then
     * it's auto-adjusted to 1/8th of the total view's radius.
     * @param penWidth The pen's width
     */
    public void setPenWidth(final float penWidth) {
        this.penWidth = penWidth;
    }


    /**
     * Start the infinite progress animation.
     */
    public void startAnimation() {
        handler.sendEmptyMessage(MSG_START_ANIMATION);
    }


    /**
     * Stop the progress animation.
     */
    public void stopAnimation() {
        handler.sendEmptyMessage(MSG_STOP_ANIMATION);
    }


    public final void initAnimator() {
        // The animator calls setFraction by reflection through the property name "fraction", so
        // renaming that setter stops the animation.
        animator = ObjectAnimator.ofFloat(this, "fraction", 0f, 1f);
        animator.setInterpolator(new LinearInterpolator());
        // One full cycle per second, repeated forever, each time from 0 again.
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(final Animator animation) {
                // At every repeat the evaluator's points are locked and the fraction zeroed.
                resetFraction();
            }
        });

        bounds = new RectF();
        path = new Path();
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);

        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setAntiAlias(true);
    }


    /**
     * Locks the evaluator's points and restarts the animation's progress from zero.
     */
    public void resetFraction() {
        evaluator.lockPoints();
        fraction = 0.0f;
    }


    /**
     * @param fraction The animation's progress, clamped to 0..1
     */
    public void setFraction(final float fraction) {
        this.fraction = fraction;

        if (fraction < 0) {
            this.fraction = 0;
        } else if (fraction > 1) {
            this.fraction = 1;
        }

        invalidate();
    }


    /**
     * Used internally to preserve saved/restored state.
     */
    public static class SavedState extends BaseSavedState {
        /** If we're currently animating. */
        public boolean animating;

        /**
         * Constructor.
         * @param superState The super state
         */
        public SavedState(final Parcelable superState) {
            super(superState);
        }

        public SavedState(final Parcel in) {
            super(in);
            // Must match writeToParcel in order and encoding: one byte, nonzero meaning animating.
            animating = 0 != in.readByte();
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            super.writeToParcel(out, flags);
            out.writeByte((byte) (animating ? 1 : 0));
        }

        /**
         * Our own creator used while "un"marshalling the saved state.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(final Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(final int size) {
                return new SavedState[size];
            }
        };
    }
}
