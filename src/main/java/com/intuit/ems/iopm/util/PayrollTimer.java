/*
 * Measures elapsed milliseconds from construction or setStartTime to the first stopTimer call or
 * setEndTime, and splits the duration into hour, minute and second remainders.
 */
package com.intuit.ems.iopm.util;

import java.util.concurrent.TimeUnit;

public class PayrollTimer {
    /**
     * Non-final and defaulting to 0; while endTime equals it the timer counts as running, and
     * getDuration returns it instead of a duration.
     */
    public static long UNSET_TIME;
    public long startTime = System.currentTimeMillis();
    public long endTime = UNSET_TIME;

    public long  getDuration(){
        return (endTime == UNSET_TIME) ? UNSET_TIME : endTime - startTime;
    }

    /**
     * Get Duration in hours
     */
    public long getDurationInHours() {
        // Each getter returns the remainder within the next larger unit; for 90,061,000 ms (1 d 1
        // h 1 min 1 s) hours give 25 − 24 = 1, minutes 1501 − 1500 = 1, seconds 90061 − 90060 = 1.
        return  TimeUnit.MILLISECONDS.toHours(getDuration())
                - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(getDuration()));
    }

    /**
     * Get Duration in minutes
     */
    public long getDurationInMinutes() {
        return  TimeUnit.MILLISECONDS.toMinutes(getDuration())
                - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(getDuration()));

    }

    /**
     * Get Duration in seconds
     */
    public long getDurationInSeconds() {
        return  TimeUnit.MILLISECONDS.toSeconds(getDuration())
                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(getDuration()));
    }


    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long stopTimer(){
        if(endTime == UNSET_TIME){
            endTime = System.currentTimeMillis();
        }

        return endTime - startTime;
    }
}
