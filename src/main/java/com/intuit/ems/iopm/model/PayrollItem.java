/*
 * Gson fills these fields by name from each wageDetails entry in Paycheck; updateWages matches on
 * employeeWageItemId.
 */
package com.intuit.ems.iopm.model;

public class PayrollItem {

	public float hours;
	public float rate;
	public float wageAmount;
	public float ytdAmount;
	public String description;
	public String wageItemId;
	public String wageName;
    public long employeeWageItemId;
}
