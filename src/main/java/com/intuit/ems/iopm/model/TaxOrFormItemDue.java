/*
 * Presents a tax payment, a form filing, or both as one due item, with every shared attribute read
 * from a single backing object. getBackingObject picks that object, preferring the tax payment,
 * and most getters and setters go through it. The two setters inspect the incoming object and may
 * mark it as not creatable, with a status message, before storing it. getApproveConfirmWarning and
 * warningMessageForDisplay build warning text from the backing object's status arrays, filtered by
 * the public type field. So type should be set before either is called, and
 * BaseIOPMActivity.currentContext must be usable whenever a string resource is loaded.
 */
package com.intuit.ems.iopm.model;

import android.text.TextUtils;

import com.intuit.ems.iopm.BaseIOPMActivity;
import com.intuit.ems.iopm.R;
import com.intuit.ems.iopm.util.PaydayUtil;
import com.intuit.ems.iopm.util.Utility;

import java.util.Date;
import java.util.List;

public class TaxOrFormItemDue
{

	/**
	 * Either, both or neither of these may be set. When both are, the tax payment backs the shared
	 * getters and setters, and the form is reached only through its own accessors.
	 */
	private FormFilingDue formFilingDue;
	private TaxPaymentDue taxPaymentDue;
	public Type type;
	/**
	 * Set to true by either setter when it blocks a year-end form or payment, and never set back
	 * to false here.
	 */
	public boolean submitted = false;
	public boolean isBlockedYearEndItem = false;

	/**
	 * When neither part is set, a new empty BaseItemDue is returned on every call. Writes through
	 * it, as in setMessage or setCreationStatus, are therefore lost.
	 */
	private BaseItemDue getBackingObject()
	{
		if (taxPaymentDue != null)
		{
			return taxPaymentDue;
		}
		else if (formFilingDue != null)
		{
			return formFilingDue;
		}
		else
		{
			return new BaseItemDue();
		}
	}

	public Date getAgencyDelinquentDate()
	{
		return getBackingObject().agencyDelinquentDate;
	}

	public String getApproveConfirmWarning(Date agencyDeadline)
	{
		// get electronic warnings and those of the currently selected
		// jurisdiction

		String msg = "";

		// Both the message loop and the deadline check below run only when the status array is
		// non-null, so with a null array the result is the empty string.
		if (getBackingObject().createElectronicWarningStatuses != null)
		{

			// A message is kept only for status 1 on a FORM, or status 2 on a TAX or TAX_AND_FORM
			// item. For example, status 2 on a FORM item is skipped.
			for (int i = 0; i < getBackingObject().createElectronicWarningStatusMessages.length; i++)
			{
				// status 1 applies to forms, status 2 to taxes
				if ((getBackingObject().createElectronicWarningStatuses[i] != 1 || type != Type.FORM)
						&& (getBackingObject().createElectronicWarningStatuses[i] != 2 || type != Type.TAX && type != Type.TAX_AND_FORM))
				{
					continue;
				}

				// Every fragment is prefixed with two HTML line breaks, so a non-empty result
				// starts with them.
				msg += "<br><br>" + getBackingObject().createElectronicWarningStatusMessages[i];
			}

			// Example: for a chosen deadline of the 20th and a delinquent date of the 15th, the
			// check passes. The branch then depends on whether the tax due date is still ahead and
			// whether manual creation is possible on or after today.
			if (agencyDeadline != null && getBackingObject().agencyDelinquentDate != null && Utility.compareDate(agencyDeadline, getBackingObject().agencyDelinquentDate) > 0)
			{
				// the selected date is later than the agency delinquent date
				if (getBackingObject().taxDueDate != null && getBackingObject().taxDueDate.after(new Date()))
				{
					// it's not yet overdue, so not a big deal
					msg += "<br><br>" + BaseIOPMActivity.currentContext.getResources().getString(R.string.overdueSelectCorrectDateWarning);
				}
				else if (isCanCreateManually() && Utility.compareWithoutTime(getBackingObject().agencyDelinquentDate, new Date()) >= 0)
				{
					// can still be filed manually in the future
					msg += "<br><br>" + String.format(BaseIOPMActivity.currentContext.getResources().getString(R.string.overdueCreateManuallyWarning), Utility.formatDate(getBackingObject().agencyDelinquentDate));
				}
				else
				{
					// could get in trouble
					msg += "<br><br>" + BaseIOPMActivity.currentContext.getResources().getString(R.string.overdueWarning);
				}
			}

		}

		// Returns the empty string when no status matched and no deadline warning applied.
		return msg;

	}

	public long getCompanyId()
	{
		return getBackingObject().companyId;
	}

	public int getCreateElectronicallyStatus()
	{
		return getBackingObject().createElectronicallyStatus;
	}

	public String getCreateElectronicallyStatusMessage()
	{
		return getBackingObject().createElectronicallyStatusMessage;
	}

	public String[] getCreateElectronicallyWarningStatusMessages()
	{
		return getBackingObject().createElectronicWarningStatusMessages;
	}

	public int[] getCreateElectronicallyWarningStatuses()
	{
		return getBackingObject().createElectronicWarningStatuses;
	}

	public int getCreateStatus()
	{
		return getBackingObject().createStatus;
	}

	public String getCreateStatusMessage()
	{
		return getBackingObject().createStatusMessage;
	}

	public String[] getCreateWarningStatusMessages()
	{
		return getBackingObject().createWarningStatusMesgs;
	}

	public int[] getCreateWarningStatuses()
	{
		return getBackingObject().createWarningStatusesInt;
	}

	public String getCreationStatus()
	{
		return getBackingObject().creationStatus;
	}

	public List<TaxItemDependency> getDependencies()
	{
		return getBackingObject().dependencies;
	}

	public String getDueText()
	{
		// Any item with a non-zero create or electronic status gets "Due ". This includes items
		// the setters blocked, since they set the electronic status to 1.
		return (type == Type.TAX || type == Type.TAX_AND_FORM) && isCanCreate() ? "E-pay by " : type == Type.FORM && isCanCreate() ? "E-file by " : "Due ";
	}

	public Date getEarliestPaymentDate()
	{
		// Payment-only values come back as null when there is no tax payment, instead of falling
		// back to the shared object.
		return taxPaymentDue != null ? taxPaymentDue.earliestPaymentDate : null;
	}

	public String getFormDisplayName()
	{
		return formFilingDue != null ? formFilingDue.formDisplayName : null;
	}

	public FormFilingDue getFormFilingDue()
	{
		return formFilingDue;
	}

	public long getFormId()
	{
		// Returns -1 as the "no form" value, as getTaxPaymentDueId does for a missing payment.
		return formFilingDue != null ? formFilingDue.formId : -1;
	}

	public String getJurisdiction()
	{
		return getBackingObject().jurisdiction;
	}

	public Date getLatestPaymentDate()
	{
		return taxPaymentDue != null ? taxPaymentDue.latestPaymentDate : null;
	}

	public String getMessage()
	{
		return getBackingObject().message;
	}

	public String getName()
	{
		String name = "";
		if (taxPaymentDue != null && formFilingDue != null)
		{
			// For a combined item this gives, for example, "Group/Form". The result is empty only
			// when neither part is set.
			name = taxPaymentDue.taxPaymentGroupName + "/" + formFilingDue.formDisplayName;
		}
		else if (taxPaymentDue != null)
		{
			name = taxPaymentDue.taxPaymentGroupName;
		}
		else if (formFilingDue != null)
		{
			name = formFilingDue.formDisplayName;
		}
		return name;
	}

	public double getNetCheckAmount()
	{
		// Returns 0.0 when there is no tax payment, so callers can't tell that case from a zero
		// amount.
		return taxPaymentDue != null ? taxPaymentDue.netCheckAmount : 0.0;
	}

	public Date getPaymentDate()
	{
		return taxPaymentDue != null ? taxPaymentDue.paymentDate : null;
	}

	public Date getPeriodEndDate()
	{
		return getBackingObject().periodEndDate;
	}

	public Date getPeriodStartDate()
	{
		return getBackingObject().periodStartDate;
	}

	public Date getTaxDueDate()
	{
		return getBackingObject().taxDueDate;
	}

	public long getTaxItemDueId()
	{
		return getBackingObject().taxItemDueId;
	}

	public List<TaxPaymentDetails> getTaxPaymentDetails()
	{
		return taxPaymentDue != null ? taxPaymentDue.taxPaymentDetails : null;
	}

	public TaxPaymentDue getTaxPaymentDue()
	{
		return taxPaymentDue;
	}

	public long getTaxPaymentDueId()
	{
		return taxPaymentDue != null ? taxPaymentDue.taxPaymentDueId : -1;
	}

	public String getTaxPaymentGroupName()
	{
		return taxPaymentDue != null ? taxPaymentDue.taxPaymentGroupName : null;
	}

	public boolean isCanCreate()
	{
		// Both status codes must be exactly zero. Any other value, such as the 1 the setters
		// assign, makes the item non-creatable.
		return getBackingObject().createStatus == 0 && getBackingObject().createElectronicallyStatus == 0;
	}

	public boolean isCanCreateManually()
	{
		return getBackingObject().canCreateManually;
	}

	public boolean isEfile()
	{
		// An item counts as e-file whenever an electronic status message is present and non-empty,
		// whatever the numeric status is.
		return getBackingObject().createElectronicallyStatusMessage != null && !getBackingObject().createElectronicallyStatusMessage.equals("");
	}

	public boolean isJITDataSaved()
	{
		return formFilingDue != null ? formFilingDue.isJITDataSaved : false;
	}

	public boolean isJITRequired()
	{
		return formFilingDue != null ? formFilingDue.isJITRequired : false;
	}

	public boolean isW3()
	{
		// Compares the whole display name, so a combined "Group/Form" name or a name with extra
		// text such as "W-3 Copy" does not match.
		return "W-3".compareToIgnoreCase(getName()) == 0;
	}

	public void setCreationStatus(String status)
	{
		getBackingObject().creationStatus = status;
	}

	/**
	 * This setter and the other payment-field setters do nothing when no tax payment is set.
	 */
	public void setEarliestPaymentDate(Date date)
	{
		if (taxPaymentDue != null)
		{
			taxPaymentDue.earliestPaymentDate = date;
		}
	}

	/**
	 * The incoming object is changed in place before it is stored. Prefix checks are tried in
	 * order, so the jurisdiction check applies only to forms that match none of the year-end
	 * prefixes.
	 */
	public void setFormFilingDue(FormFilingDue formFilingDue)
	{

		if ((formFilingDue != null) && (formFilingDue.formDisplayName != null))
		{
			if (formFilingDue.formDisplayName.startsWith("W-2, Copies A"))
			{
				// add message below date and can't do this one
				formFilingDue.createElectronicallyStatus = 1;
				formFilingDue.createStatusMessage = BaseIOPMActivity.currentContext.getResources().getString(R.string.public_w2CopiesA);
				formFilingDue.createStatusMessage = String.format(BaseIOPMActivity.currentContext.getResources().getString(R.string.public_w2CopiesA), Utility.formatDateWithYear(formFilingDue.taxDueDate));
				isBlockedYearEndItem = true;
			}
			else if (formFilingDue.formDisplayName.startsWith("W-2, Copies B"))
			{
				// add message below date and can't do this one
				formFilingDue.createElectronicallyStatus = 1;
				formFilingDue.createStatusMessage = String.format(BaseIOPMActivity.currentContext.getResources().getString(R.string.public_w2CopiesB), Utility.formatDateWithYear(formFilingDue.taxDueDate));
				isBlockedYearEndItem = true;
			}
			else if (formFilingDue.formDisplayName.startsWith("W-3"))
			{
				// add message below date and can't do this one
				formFilingDue.createElectronicallyStatus = 1;
				formFilingDue.createStatusMessage = BaseIOPMActivity.currentContext.getResources().getString(R.string.public_w3);
				isBlockedYearEndItem = true;
			}
			else if (formFilingDue.formDisplayName.startsWith("940"))
			{
				// add message below date and can't do this one
				formFilingDue.createElectronicallyStatus = 1;
				// Besides blocking the form, the 940 case nulls every warning array and the
				// dependency list. Both message builders then skip their loops for this item.
				formFilingDue.createStatusMessage = BaseIOPMActivity.currentContext.getResources().getString(R.string.public_yearEnd940Message);
				formFilingDue.createWarningStatusesInt = null;
				formFilingDue.createElectronicWarningStatuses = null;
				formFilingDue.createWarningStatusMesgs = null;
				formFilingDue.createElectronicWarningStatusMessages = null;
				formFilingDue.dependencies = null;
				isBlockedYearEndItem = true;
			}
			else if (!PaydayUtil.isJurisdictionSupported(formFilingDue.jurisdiction))
			{
				// An unsupported jurisdiction blocks the form but leaves isBlockedYearEndItem
				// unchanged. The jurisdiction fills both format arguments.
				formFilingDue.createElectronicallyStatus = 1;
				formFilingDue.createStatusMessage = String.format(BaseIOPMActivity.currentContext.getResources().getString(R.string.public_unsupportedJurisdictionFiling), formFilingDue.jurisdiction, formFilingDue.jurisdiction);
			}
		}

		// A null argument is stored as is, which clears the form part.
		this.formFilingDue = formFilingDue;

	}

	public void setJITDataSaved(boolean b)
	{
		if (formFilingDue != null)
		{
			formFilingDue.isJITDataSaved = b;
		}
	}

	public void setLatestPaymentDate(Date date)
	{
		if (taxPaymentDue != null)
		{
			taxPaymentDue.latestPaymentDate = date;
		}
	}

	public void setMessage(String message)
	{
		getBackingObject().message = message;
	}

	public void setPaymentDate(Date date)
	{
		if (taxPaymentDue != null)
		{
			taxPaymentDue.paymentDate = date;
		}
	}

	public void setTaxPaymentDue(TaxPaymentDue taxPaymentDue)
	{

		// Mirrors setFormFilingDue for payments, matching on the group name instead of the form
		// name. Unlike the form case, it leaves dependencies in place.
		if (taxPaymentDue != null)
		{

			// 940 (year end) payments can't be made electronically here
			if (taxPaymentDue.taxPaymentGroupName != null && taxPaymentDue.taxPaymentGroupName.startsWith("Federal Unemployment (940)"))
			{
				taxPaymentDue.createElectronicallyStatus = 1;
				taxPaymentDue.createStatusMessage = BaseIOPMActivity.currentContext.getResources().getString(R.string.public_yearEnd940Message);
				taxPaymentDue.createWarningStatusesInt = null;
				taxPaymentDue.createElectronicWarningStatuses = null;
				taxPaymentDue.createWarningStatusMesgs = null;
				taxPaymentDue.createElectronicWarningStatusMessages = null;
				isBlockedYearEndItem = true;
			}
			else if (!PaydayUtil.isJurisdictionSupported(taxPaymentDue.jurisdiction))
			{
				taxPaymentDue.createElectronicallyStatus = 1;
				taxPaymentDue.createStatusMessage = String.format(BaseIOPMActivity.currentContext.getResources().getString(R.string.public_unsupportedJurisdictionPayment), taxPaymentDue.jurisdiction, taxPaymentDue.jurisdiction);
			}

		}

		// Stored after any changes, and a null argument removes the payment part.
		this.taxPaymentDue = taxPaymentDue;
	}

	public String warningMessageForDisplay()
	{
		String msg = "";
		String electronicMsg = "";
		if (getBackingObject().createWarningStatusMesgs != null)
		{
			// General warnings are included unless the status is 0 or 4 on a TAX or TAX_AND_FORM
			// item. On FORM items every message is included.
			for (int i = 0; i < getBackingObject().createWarningStatusMesgs.length; i++)
			{
				// statuses 0 and 4 are skipped for taxes
				if ((getBackingObject().createWarningStatusesInt[i] != 0 && getBackingObject().createWarningStatusesInt[i] != 4)
						|| (type != Type.TAX && type != Type.TAX_AND_FORM))
				{
					String thisMsg = getBackingObject().createWarningStatusMesgs[i];
					if (TextUtils.isEmpty(msg))
					{
						msg = thisMsg;
					}
					else
					{
						msg += "\n" + thisMsg;
					}
				}
			}
		}

		if (getBackingObject().createElectronicWarningStatusMessages != null)
		{
			for (int j = 0; j < getBackingObject().createElectronicWarningStatusMessages.length; j++)
			{
				String thisMsg = getBackingObject().createElectronicWarningStatusMessages[j];
				// This keeps the electronic messages that getApproveConfirmWarning drops. Those
				// are all statuses except 1 on a FORM and 2 on a tax item.
				if ((getBackingObject().createElectronicWarningStatuses[j] != 1 || type != Type.FORM)
						&& (getBackingObject().createElectronicWarningStatuses[j] != 2 || type != Type.TAX && type != Type.TAX_AND_FORM))
				{
					if (TextUtils.isEmpty(electronicMsg))
					{
						electronicMsg = thisMsg;
					}
					else
					{
						electronicMsg += "\n" + thisMsg;
					}
				}
			}
		}

		// The two parts are joined with no separator, unless they match ignoring case. For
		// example, "A" and "B" give "AB", while "A" and "a" give "A".
		return !msg.equalsIgnoreCase(electronicMsg) ? msg.concat(electronicMsg) : msg;
	}

	public static enum Type
	{

		TAX, FORM, TAX_AND_FORM

	}

}
