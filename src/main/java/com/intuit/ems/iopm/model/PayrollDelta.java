/*
 * Gson fills these two strings by name from each payrollDeltas entry in Paycheck.
 */
package com.intuit.ems.iopm.model;

public class PayrollDelta {

	public String payrollSubItemType;
	public String displayMessage;
}
