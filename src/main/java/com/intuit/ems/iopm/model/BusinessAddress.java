package com.intuit.ems.iopm.model;

/**
 *         This is a stripped down version of the business address object; only the state is kept.
 */
public class BusinessAddress {
    /**
     * Gson fills this from businessAddress. Keys other than state in that object are ignored.
     */
    public String state;
}
