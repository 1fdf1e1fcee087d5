package com.intuit.ems.iopm.model;

import java.util.Date;
import java.util.List;

/**
 * Data holder for a tax item due. All fields are public and set by callers. Each int status sits
 * beside its message field or message array.
 */
public class BaseItemDue {
    public long taxItemDueId;
    public String jurisdiction;
    public boolean isJITRequired;
    public long companyId;
    public Date taxDueDate;
    public Date periodStartDate;
    public Date periodEndDate;
    public int createStatus;
    public String createStatusMessage;
    public int createElectronicallyStatus;
    public String createElectronicallyStatusMessage;
    public Date agencyDelinquentDate;

    public List<TaxItemDependency> dependencies;

    public String creationStatus;

    /**
     * This is a descriptive message to be shown to the small business user if the tax item due cannot be created.
     */
    public String message;

    public boolean canCreateManually;
    public String[] createWarningStatusMesgs;

    public int[] createWarningStatusesInt;
    public int[] createElectronicWarningStatuses;
    public String[] createElectronicWarningStatusMessages;
}
