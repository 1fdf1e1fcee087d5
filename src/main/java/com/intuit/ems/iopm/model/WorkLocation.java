package com.intuit.ems.iopm.model;

/**
 * Holds a single public state field, with no logic or validation.
 */
public class WorkLocation
{

    public String state;

}
