/*
 * Extends BaseItemDue with a form's id, display name and warning texts.
 */
package com.intuit.ems.iopm.model;

public class FormFilingDue extends BaseItemDue {
    public long formId;
    public String formDisplayName;
    public String agencyWarningMessage;
    public String warningMessagesForDisplay;
    public boolean isJITDataSaved; //JIT Integration
}
