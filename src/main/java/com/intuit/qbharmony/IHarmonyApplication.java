package com.intuit.qbharmony;

/**
 * This interface is intended to be implemented by your Application class.
 * It lets Harmony ask the host app whether the Harmony activities may change orientation.
 * If orientation changes are not allowed, Harmony activities lock the orientation to portrait on phones
 * and to sensor landscape on tablets.
 */

public interface IHarmonyApplication {
    /**
     * Tells whether the Harmony activities may change orientation freely.
     *
     * @return true to allow orientation changes, false to lock the orientation.
     */
    public abstract boolean allowOrientationChange();
}
