/*
 * Computes the two angles of an arc that grows and turns as an animation fraction goes from 0 to
 * 1. The inputs are a start angle, a sweep folded to at most 180 degrees, and a ratio of a full
 * turn clamped to the range 0.1 to 0.9. lockPoints stores the end state and flips the direction,
 * so the next run carries on from there.
 */
package com.intuit.qbharmony.util;

import android.util.Pair;

public class ProgressEvaluator {

    public int startAngle;
    public int endAngle;
    public int sweepAngle;
    public float ratio;
    // 1 when startAngle > endAngle, 2 otherwise
    public int direction;

    /**
     * Maps an angle into [0, 360): -30 gives 330 and 370 gives 10.
     */
    public static int normalizeAngle(int angle) {
        while (angle < 0) angle += 360;
        return angle % 360;
    }

    public ProgressEvaluator(int start, int sweep, float ratio) {
        startAngle = normalizeAngle(start);
        endAngle = normalizeAngle(start + sweep);
        sweepAngle = normalizeAngle(sweep);
        // A sweep of 270 is folded to 90.
        if (sweepAngle >= 180) sweepAngle = 360 - sweepAngle;
        this.ratio = ratio;
        if (this.ratio < 0.1f) this.ratio = 0.1f;
        else if (this.ratio > 0.9f) this.ratio = 0.9f;
        direction = (startAngle > endAngle) ? 1 : 2;
    }

    public Pair<Integer, Integer> evaluate(float fraction) {
        int start = (direction == 1) ? startAngle : endAngle;
        int end = (direction == 1) ? endAngle : startAngle;
        // For example, start 0, sweep 90 and ratio 0.5 give direction 2, and evaluate(1) turns 180
        // degrees, returning the pair (180, 90).
        int progressAngle = Math.round(ratio * 360f * fraction);
        int progressStart = normalizeAngle(end + progressAngle);
        int controlStart = normalizeAngle(start + progressAngle + Math.round((360 - 2*sweepAngle) * fraction));
        return Pair.create((direction == 1) ? controlStart : progressStart,
                (direction == 1) ? progressStart : controlStart);
    }

    public void lockPoints() {
        Pair<Integer, Integer> pair = evaluate(1);
        startAngle = pair.first;
        endAngle = pair.second;
        direction = (direction == 1) ? 2 : 1;
    }
}
