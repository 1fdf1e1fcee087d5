/*
 * Handles a click by starting a send intent addressed to the EmailModel's email and recording an
 * analytics event. When no app can handle the intent, it logs an alert view and shows an error
 * through the inherited showErrorDialog.
 */
package com.intuit.ems.iopm;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.intuit.ems.iopm.model.EmailModel;
import com.intuit.ems.iopm.tracker.AnalyticsDelegator;

public class EmailOnClickListenerHandler extends BaseIOPMActivity implements View.OnClickListener
{

	public EmailModel emailModel = null;

	/**
	 * A null model leaves the field null, which makes onClick do nothing.
	 */
	public EmailOnClickListenerHandler(EmailModel emailModel)
	{
		if (emailModel != null)
		{
			this.emailModel = emailModel;
		}
	}

	public final void sendEmail2(String toEmail, View v)
	{
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("application/octet-stream");
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { toEmail });
		try
		{
			// Started from the clicked view's context rather than from this object.
			v.getContext().startActivity(i);
		}
		catch (ActivityNotFoundException ex)
		{
			AnalyticsDelegator.getInstance().trackScreenView("Alert-SendEmailError","Pay", "MainApp");
            showErrorDialog(new Exception(v.getResources().getString(R.string.noEmailClients)));
		}

	}

	@Override
	public void onClick(View v)
	{
		if (emailModel != null)
		{
			sendEmail2(emailModel.getEmail(), v);
		    // Tracked after sendEmail2 returns, so the event is recorded even when no email app
		    // was found.
		    AnalyticsDelegator.getInstance().trackUserEvent("EmailContactSelected","Workers", "MainApp", "ContactDetails");
		}
	}
}
