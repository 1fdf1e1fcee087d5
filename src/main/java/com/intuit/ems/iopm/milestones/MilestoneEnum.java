/*
 * Kinds of milestone card that can be selected, plus NONE.
 */
package com.intuit.ems.iopm.milestones;

public enum MilestoneEnum {
    ANNIVERSARY, NEWEMPLOYEE, NONE
}
