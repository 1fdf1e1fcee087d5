/*
 * Flavor for companies that are neither full-service nor one of the two SSO partners. It supplies
 * the public support email, terms, FAQ and config resources. Notification registration and the
 * help phone number both depend on the company currently held by PayrollModel, so a company must
 * be selected before either is asked for.
 */
package com.intuit.ems.iopm.builder;

import android.content.Context;

import com.intuit.ems.iopm.R;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.util.ErrorMessage;
import com.intuit.ems.iopm.util.PaydayUtil;
import com.intuit.ems.iopm.util.Utility;

import java.util.Calendar;

public class PublicFlavor extends IOPMFlavorBuilder {

    @Override
    public boolean canRegForNotifications() {
        // Registration is allowed only when the company list is known and holds at most one
        // company, a current company exists, and that company is not an accountant type, an
        // accountant client or a sample.
        if (PayrollModel.instance().getCompanyModels() != null
                && PayrollModel.instance().getCompModel() != null
                && PayrollModel.instance().getCompanyModels().size() <= 1
                && !PaydayUtil.isAccountantCompanyType(PayrollModel.instance().getCompModel())
                && !PayrollModel.instance().getCompModel().isAccountantClient
                && !PayrollModel.instance().getCompModel().isSample) {
            return super.canRegForNotifications();
        } else {
            return false;
        }
    }

    @Override
    public String getAchLateError(ErrorMessage cachedErrorMessage, Calendar payPeriodEndCal, Calendar selectedPeriodPayDateCal, String missingOrLateVariable) {
        // Three arguments in this order: the missing or late item, the selected period's pay date,
        // then the pay period end date.
        return String.format(cachedErrorMessage.getErrorText(), missingOrLateVariable, Utility.formatCal(selectedPeriodPayDateCal), Utility.formatCal(payPeriodEndCal));
    }

    @Override
    public String getEmailId(Context cont) {
        return cont.getResources().getString(R.string.IOPAddress);
    }

    @Override
    public String getFAQUrl(Context context) {
        return context.getResources().getString(R.string.community_faq_url);
    }


    @Override
    public String getFlavorID() {
        return "public_";
    }

    @Override
    public String getPhoneNumber(Context contx) {
        String extPartnerId = PayrollModel.instance().getCompModel().externalPartnerDataId;
        // A null or whitespace-only partner id gives the IOP help number; any real id gives the
        // QBOP help number.
        if (extPartnerId == null || extPartnerId.trim().length() == 0) {
            return contx.getResources().getString(R.string.helpIOPPhoneNumber);
        } else {
            return contx.getResources().getString(R.string.helpQBOPPhoneNumber);
        }
    }

    @Override
    public String getTOSUrl(Context context) {
        return context.getResources().getString(R.string.public_termsOfServiceUrl);
    }

    @Override
    public int getXmlFile() {
        return R.xml.public_config;
    }

}
