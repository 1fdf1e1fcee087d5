/*
 * Plain holder for one contractor payment: amount, reimbursement, memo and identifiers.
 */
package com.intuit.ems.iopm.model;

public class ContractorPayInfoModel {

    public int contractorIndex;
    public double amount;
    public double reimbursement;
    public String memo;
    public int paymentId;
    public Long contractorId;
}
