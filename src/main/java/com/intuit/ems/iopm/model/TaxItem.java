/*
 * Adds a tax amount, taxed income, tax type and an employer flag to a payroll item.
 */
package com.intuit.ems.iopm.model;

public class TaxItem extends PayrollItem {

    public float incomeSubjectToTax;
    public boolean isEmployer;
    public float taxAmount;
    public String taxType;
}
