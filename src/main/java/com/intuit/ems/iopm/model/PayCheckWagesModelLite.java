/*
 * Holds one wage item's hours, amount, rate and identifying names.
 */
package com.intuit.ems.iopm.model;

public class PayCheckWagesModelLite {

    public double hours;
    public double wageAmount;
    public double rate;
    public long employeeWageItemId;
    public String wageItemId;
    public String wageName;
    public String wagePermanentName;

}
