package com.intuit.ems.iopm.model;

import java.util.Date;
import java.util.List;

/**
 * Tax-payment form of BaseItemDue. It adds the allowed payment date window, chosen payment date,
 * net amount, detail lines and group identity, all read and written directly as public fields.
 */
public class TaxPaymentDue extends BaseItemDue
{

    // pay taxes fields
    public Date earliestPaymentDate;
    public Date latestPaymentDate;
    public Date paymentDate;
    public double netCheckAmount;
    public List<TaxPaymentDetails> taxPaymentDetails;
    public boolean isTaxPayment;
    public long taxPaymentDueId;
    public String taxPaymentGroupName;
    public long taxPaymentGroupId;
    public boolean overdue;
    public boolean useBackupEServices;
    public String dependencyType;


}
