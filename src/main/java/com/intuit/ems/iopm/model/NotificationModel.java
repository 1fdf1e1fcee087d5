/*
 * Holds three reminder switches; getStatus maps reminder type 0 to payday, 1 to tax and 2 to
 * forms, and throws WebserviceException for any other number.
 */
package com.intuit.ems.iopm.model;

import com.intuit.ems.iopm.webservice.WebserviceException;

public class NotificationModel {

	public boolean isSendTax;
	public boolean isSendPayday;
	public boolean isSendForms;
	
	public boolean getStatus(int reminderType) throws WebserviceException
	{
		boolean staus;
		switch(reminderType)
		{
			case 0 :
			{
				staus=isSendPayday;
				break;
			}	
			case 1 :
			{
				staus=isSendTax;
				break;
			}
			case 2 :
			{
				staus=isSendForms;
				break;
			}
			default :
				throw new WebserviceException("Not a valid Reminder");	
		}
		return staus;
	}

}
