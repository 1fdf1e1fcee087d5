/*
 * Plain data holder for a tax item's dependency: type, status, message, payment date and due id.
 */
package com.intuit.ems.iopm.model;

import java.util.Date;

public class TaxItemDependency {
    public String creationStatus;
    public String dependencyType;
    public boolean isTaxPayment;
    public String message;
    public Date paymentDate;
    public long taxItemDueId;
}
