/*
 * Public-field record for one line of a tax payment's breakdown.
 */
package com.intuit.ems.iopm.model;

public class TaxPaymentDetails
{

    public long id;
    public long taxItemId;
    public String description;
    public int version;
    public double taxAmount;

}
