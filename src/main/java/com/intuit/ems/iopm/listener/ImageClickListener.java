/*
 * Shows a quick-contact popup for a person when the attached view is clicked, offering call, text
 * and email actions. Each action launches an intent and logs an analytics event. The three
 * ActionItems are built once in the constructor and reused on every click, and onClick adds only
 * those that the person's data and the device support. Every event is tagged with analyticsSource,
 * which updateAnalyticsSource sets from the current activity's class name after the popup is
 * shown.
 */
package com.intuit.ems.iopm.listener;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.intuit.ems.iopm.BaseIOPMActivity;
import com.intuit.ems.iopm.R;
import com.intuit.ems.iopm.model.Person;
import com.intuit.ems.iopm.tracker.AnalyticsDelegator;
import com.intuit.ems.iopm.ui.ActionItem;
import com.intuit.ems.iopm.ui.QuickAction;
import com.intuit.ems.iopm.util.QBPPhoneUtil;
import com.intuit.ems.iopm.webservice.WebserviceException;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class ImageClickListener implements View.OnClickListener{

    public final Person person;
    public final Context context;
    public final ActionItem phoneAction;
    public final ActionItem chatAction;
    public final ActionItem emailAction;
    /**
     * Fallback source label, kept when the current activity is not in the mapping in
     * updateAnalyticsSource; once changed it is not reset.
     */
    public String analyticsSource = "QuickContact";

    public ImageClickListener(Person person, Context context){
        this.person = person;
        this.context = context;

        phoneAction = new ActionItem(ContextCompat.getDrawable(context, R.drawable.icon_phone));
        phoneAction.setOnClickListener(v -> callPhone(context, v));

        chatAction = new ActionItem(ContextCompat.getDrawable(context, R.drawable.icon_chat));
        chatAction.setOnClickListener(v -> sendSms(context, v));

        emailAction = new ActionItem(ContextCompat.getDrawable(context, R.drawable.icon_email));
        emailAction.setOnClickListener(v -> sendEmail(context, v));
    }


    private void callPhone(final Context launchContext, final View v) {
        // Hyphens are stripped before dialing, e.g. "12-34" becomes "1234".
        launchContext.startActivity(QBPPhoneUtil.getPhoneCallIntent(person.getPhone(false).replaceAll("-","")));
        trackContactAction("QuickContactCall");
    }

    private void sendSms(final Context launchContext, final View v) {
        launchContext.startActivity(new Intent(QBPPhoneUtil.getSMSIntent(person.getPhone(true))));
        trackContactAction("QuickContactSms");
    }

    private void sendEmail(final Context launchContext, final View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/octet-stream");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{person.getEmail()});

        try {
            launchContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AnalyticsDelegator.getInstance().trackScreenView("Alert-SendEmailError", "Pay", "MainApp");
            ((BaseIOPMActivity)launchContext).showErrorDialog(new WebserviceException(launchContext.getString(R.string.noEmailClients)));
            return;
        }

        trackContactAction("QuickContactEmail");
    }

    /**
     * updates the source for the beginning of the get view contact flow
     */
    public final void updateAnalyticsSource() {
        // Requires the listener's context to be an Activity; the map turns its local class name
        // into a source label, e.g. PayContractorActivity gives CreateCheck-Contractor.
        Activity context = (Activity) this.context;
        HashMap<String,String> contextDict = new HashMap<>();
        contextDict.put("PersonListActivity", "ContactList");
        contextDict.put("PayEmployeesActivity", "CreateCheck-Employee");
        contextDict.put("EmployeeWageDetailsActivity", "PreviewChecks-Employees");
        contextDict.put("PayContractorActivity", "CreateCheck-Contractor");
        contextDict.put("ContractorWageDetailsActivity", "PreviewChecks-Contractors");
        if (contextDict.containsKey(context.getLocalClassName())) {
            analyticsSource = contextDict.get(context.getLocalClassName());
        }
        // Logged after the source update, so the popup-opened event carries the new label.
        trackContactAction("MainApp");
    }

    /**
     * tracks an action taken through the get view contact flow
     * @param action the action to track
     */
    public final void trackContactAction(String action) {
        AnalyticsDelegator.getInstance().trackUserEvent("ContactWorker","Workers", action, analyticsSource);
    }

    @Override
    public void onClick(View v) {
        QuickAction mQuickAction  	= new QuickAction(v);

        // Call and text both need calling capability, while email needs only a non-empty address,
        // so the popup can end up with no items.
        if(person.getPhone(false) != null && QBPPhoneUtil.doesDeviceHaveCallingCapability(context))
            mQuickAction.addActionItem(phoneAction);

        if(person.getPhone(true) != null && QBPPhoneUtil.doesDeviceHaveCallingCapability(context))
            mQuickAction.addActionItem(chatAction);

        if(StringUtils.isNotEmpty(person.getEmail()))
            mQuickAction.addActionItem(emailAction);

        mQuickAction.setAnimStyle(4);
        mQuickAction.show();
        updateAnalyticsSource();
    }

}
