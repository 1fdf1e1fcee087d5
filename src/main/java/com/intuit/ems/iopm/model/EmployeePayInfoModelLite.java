/*
 * Groups an employee id with that employee's per-wage pay-day values.
 */
package com.intuit.ems.iopm.model;

public class EmployeePayInfoModelLite {

    public PayCheckWagesModelLite[] payDayValues;
    public long employeeId;

}
